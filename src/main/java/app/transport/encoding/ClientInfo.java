/*
 * Pairs a client type with the Android device details. Equality and hash code work like
 * AndroidClientInfo's: null-tolerant, field by field, so equal pairs hash alike.
 */
package app.transport.encoding;

import com.google.android.datatransport.cct.internal.ClientInfo$ClientType;

public final class ClientInfo extends ClientInfoBase {
  public final ClientInfo$ClientType clientType;

  public final AndroidClientInfoBase androidClientInfo;

  /**
   * The parameter is the concrete AndroidClientInfo, while the field is typed as its base class.
   */
  public ClientInfo(ClientInfo$ClientType clientType, AndroidClientInfo androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  @Override
  public String toString() {
    return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + androidClientInfo + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClientInfoBase) {
      ClientInfoBase that = (ClientInfoBase) o;
      // clientType is compared first, then androidClientInfo through its own field-by-field
      // equals.
      return (this.clientType == null ? ((ClientInfo) that).clientType == null : this.clientType.equals(((ClientInfo) that).clientType))
           && (this.androidClientInfo == null ? ((ClientInfo) that).androidClientInfo == null : this.androidClientInfo.equals(((ClientInfo) that).androidClientInfo));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With both fields null this returns -721379959. 1 times 1000003 is 1000003, XOR with 0 leaves
    // it unchanged, and multiplying by 1000003 again wraps past the int range.
    int h = 1;
    h *= 1000003;
    h ^= (this.clientType == null) ? 0 : this.clientType.hashCode();
    h *= 1000003;
    h ^= (this.androidClientInfo == null) ? 0 : this.androidClientInfo.hashCode();
    return h;
  }
}
