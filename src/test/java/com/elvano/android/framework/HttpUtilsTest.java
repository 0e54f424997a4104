/*
 * Tests HttpUtils against the stub server: URL rewriting from the elvano.server property, a form
 * POST whose reply is parsed into ConfigResponse, and failure on an error status or an unreadable
 * reply.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import org.junit.Test;

public class HttpUtilsTest extends SdkTestBase {

	@Test
	public void elvanoServerReplacesSchemeHostAndPort() {
		// The base test set elvano.server to the stub, so scheme, host and port are swapped while
		// the path and query stay.
		assertEquals(server.base() + "/V4s/login?a=1", HttpUtils.getUrl("https://sdk.example:8443/V4s/login?a=1"));
		System.clearProperty("elvano.server");
		// With the property cleared, the URL is returned unchanged.
		assertEquals("https://sdk.example/V4s/login", HttpUtils.getUrl("https://sdk.example/V4s/login"));
	}

	@Test
	public void sendSyncPostsTheFormAndReadsDataThroughJSONField() throws Exception {
		initSdk();
		RequestParams params = new RequestParams();
		// A space, '&', '=' and a non-ASCII character check that form values are encoded.
		params.addBodyParameter("note", "a b&c=中");
		Tools.completeRequest(params);
		ConfigResponse reply = new HttpUtils().sendSync(HttpMethod.POST, "https://sdk.example/V4s/getConfig",
				params, ConfigResponse.class);
		assertTrue(reply.isSuccess());
		assertFalse(reply.getConfig().isEmpty());
		assertFalse(reply.getConfig().get(0).getKey().isEmpty());
	}

	@Test
	public void errorStatusAndUnreadableReplyFail() {
		for (String path : new String[] { "/nowhere", "/agreement" }) {
			// Both paths must end in HttpException; this test needs no initSdk.
			try {
				new HttpUtils().sendSync(HttpMethod.POST, "https://sdk.example" + path, new RequestParams(),
						BaseResponse.class);
				fail(path);
			} catch (HttpException expected) {
			}
		}
	}
}
