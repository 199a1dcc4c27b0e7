package com.minonix.aklpudding.task;

/**
 * Repeated job with an interval, keyed by the hash of its simple class name.
 */
public abstract class IPollingQueryTask {

	public abstract void execute();

	public abstract int getPollingQueryTimeSpace();

	public int getClassHashCode() {
		String cn = this.getClass().getSimpleName();
		return cn.hashCode();
	}

}
