/*
 * Runs one file upload through the shared async client. upload copies the string params and the
 * file into RequestParams, posts them, and relays the client's callbacks to the
 * UploadRequestCallable, adding the file's absolute path to the transfer callbacks.
 */
package com.brarobex;

import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;

import android.webkit.MimeTypeMap;

import com.brarobex.callable.UploadRequestCallable;
import com.brarobex.exception.AsyncHttpExceptionCode;
import com.brarobex.model.FileWrapper;
import com.net.AsyncHttpClientHelper;
import com.net.AsyncHttpResponseHandler;
import com.net.RequestParams;

public class AsyncHttpUtil {

	/**
	 * Multipart POST of the params plus the file as part "file", typed from fileType (an
	 * extension). The callable hears start, progress, success with the body, or failure, then
	 * finish, all on the main thread.
	 */
	public static void upload(String url, Map<String, String> params, String fileType,
			FileWrapper fileWrapper, final UploadRequestCallable callable) {
		RequestParams requestParams = new RequestParams();
		// params must not be null; every entry is sent as a plain form field.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.put(entry.getKey(), entry.getValue());
		}
		final String path = fileWrapper.getFile().getAbsolutePath();
		try {
			// The MIME type comes from the extension alone, and an unknown extension gives null.
			requestParams.put("file", fileWrapper.getFile(),
					MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType));
		} catch (FileNotFoundException e) {
			// This failure is reported at once on the calling thread, with no onStart or onFinish
			// around it.
			callable.onFailed(AsyncHttpExceptionCode.fileNotFound.getErrorCode(), e.getMessage());
			return;
		}
		AsyncHttpClientHelper.getInstance(null).post(url, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						callable.onStart();
						callable.onStartTransfer();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// The order is swapped here: the total size comes first, then the bytes
						// written.
						callable.onTransfering(path, totalSize, bytesWritten);
					}

					@Override
					public void onSuccess(String content) {
						callable.onTransferSuc(path);
						callable.onSuccess(content);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error,
							String content) {
						// A status of 0 or below means no response arrived and maps to
						// networkError's -1; an HTTP error such as 404 is passed through as it is.
						int code = statusCode > 0 ? statusCode
								: AsyncHttpExceptionCode.networkError.getErrorCode();
						// Prefers the exception's message and falls back to the response body.
						callable.onFailed(code, error != null ? error.getMessage() : content);
					}

					@Override
					public void onFinish() {
						callable.onFinish();
					}
				});
	}
}
