/*
 * Reports upload progress for a multipart HTTP body. writeTo wraps the destination stream in a
 * CountingOutputStream, so every byte the parent MultipartEntity writes passes through it. The
 * running total goes to the ProgressListener given at construction.
 */
package com.minonix.aklpudding.network.others;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 自定义上传文件用MultiPartEntity,将上传文件时的进度通知客户端
 * 
 */
public class CustomMultiPartEntity extends MultipartEntity {

	/**
	 * 需要实现的回调接口
	 * 
	 */
	public interface ProgressListener {
		/**
		 * 每次上传数据后会返回长度
		 * 
		 * @param num
		 */
		void transferred(long num);
	}

	/**
	 * Each write goes to the wrapped stream first and is counted only afterwards, so a write that
	 * throws is never reported. With a null listener nothing is counted at all.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener progressListener;

		private long bytesWritten;

		public CountingOutputStream(OutputStream out,
				ProgressListener progressListener) {

			super(out);

			this.progressListener = progressListener;
			this.bytesWritten = 0;
		}
        @Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {

			this.out.write(buffer, offset, length);

			if (this.progressListener != null) {

				// The listener gets the cumulative total, not the chunk size: writes of 4096 and
				// then 100 bytes report 4096, then 4196.
				this.bytesWritten += length;

				this.progressListener.transferred(this.bytesWritten);
			}
		}
        @Override
		public void write(int oneByte) throws IOException {

			this.out.write(oneByte);

			if (this.progressListener != null) {

				this.bytesWritten++;

				this.progressListener.transferred(this.bytesWritten);
			}
		}
	}

	private final ProgressListener progressListener;

	public CustomMultiPartEntity(final ProgressListener progressListener) {

		super();

		this.progressListener = progressListener;
	}

	public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener progressListener) {

		super(mode);

		this.progressListener = progressListener;
	}

	public CustomMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
			final ProgressListener progressListener) {

		super(mode, boundary, charset);

		this.progressListener = progressListener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {

		// A new counting stream is built on each call, so every writeTo starts its count again at
		// zero.
		super.writeTo(new CountingOutputStream(outstream, this.progressListener));
	}
}
