/*
 * Retrofit endpoints for integrity checks and token exchange. The UniqueToken that getUniqueToken
 * returns is the body type verifyNonceField posts to get a DecisionResponse. authToken posts a
 * request with an environment query.
 */
package com.belmenix.playnow.api.integrity;

import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest;
import com.belmenix.playnow.api.integrity.dto.AuthTokenResponse;
import com.belmenix.playnow.api.integrity.dto.DecisionResponse;
import com.belmenix.playnow.api.integrity.dto.UniqueToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IntegrityController {
	@GET("integrity/get_unique_token")
	Call<UniqueToken> getUniqueToken();
	
	/**
	 * packageName goes in the query string, and the token is serialized into the request body.
	 */
	@POST("integrity/verify_nonce_field")
	Call<DecisionResponse> verifyNonceField(@Query("packageName") final String packageName, @Body final UniqueToken uniqueToken);
	
	@POST("auth/token")
	Call<AuthTokenResponse> authToken(@Query("auth_env") final String authEnv, @Body final AuthTokenRequest authTokenRequest);
}
