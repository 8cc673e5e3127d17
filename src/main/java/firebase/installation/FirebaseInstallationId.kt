package firebase.installation

/**
 * Firebase installation ID together with its auth token.
 *
 * @param fid installation ID
 * @param authToken installation authorization token
 */
public data class FirebaseInstallationId(val fid: String?, val authToken: String?)
