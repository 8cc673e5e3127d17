/*
 * Retrofit GET calls to full URLs passed per call rather than to paths relative to a base URL.
 */
package com.belmenix.playnow.api.external;

import com.belmenix.playnow.api.v2.player.dto.Playlist;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ExternalApi {
	@GET
	Call<Void> get(@Url HttpUrl url);
	
	@GET
	Call<Playlist> getDiagnosticPlaylist(@Url HttpUrl url);
	
	@GET
	@Streaming
	Call<ResponseBody> downloadFile(@Url HttpUrl url);
}
