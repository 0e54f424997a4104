/*
 * Parsed statistics reply: isSuccess is true only when status equals 0.
 */
package com.elvano.sdk.log;

/**
 * 统计服务器的回复 {"status":0}.
 */
public class UploadResponse
{
	private int status;

	public boolean isSuccess()
	{
		return status == 0;
	}
}
