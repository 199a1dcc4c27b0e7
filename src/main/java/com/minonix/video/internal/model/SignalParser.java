/*
 * Abstract parser that turns one incoming signalling string into a result string. It holds the
 * builder given at construction and an event listener that is set afterwards.
 */
package com.minonix.video.internal.model;

/**
 * 信令解析器
 */
public abstract class SignalParser {

    protected MessageBuilder mModelBuilder;

    public CometEventListener mCometEvent;

    public SignalParser(MessageBuilder builder) {
        mModelBuilder = builder;
    }

    public final void setCometEvent(CometEventListener event) {
        mCometEvent = event;
    }

    public final MessageBuilder getModelBuilder() {
        return mModelBuilder;
    }

    public abstract String parse(final String message);

}
