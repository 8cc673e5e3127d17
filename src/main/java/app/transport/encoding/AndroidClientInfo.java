/*
 * Holds device and build details for a client report in twelve final fields, set once by the
 * constructor. toString prints them, and equals and hashCode compare and hash them field by field.
 * A null field counts as equal to another null and hashes as 0. So two instances built from equal
 * arguments are equal and have the same hash code, which keeps hash-based collections consistent.
 */
package app.transport.encoding;

public final class AndroidClientInfo extends AndroidClientInfoBase {
  public final Integer sdkVersion;

  public final String model;

  public final String hardware;

  public final String device;

  public final String product;

  public final String osBuild;

  public final String manufacturer;

  public final String fingerprint;

  public final String locale;

  public final String country;

  public final String mccMnc;

  public final String applicationBuild;

  /**
   * Stores every argument as given, with no null checks. Any field may be null, and the equality
   * and hash code below allow for that.
   */
  public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
    this.sdkVersion = sdkVersion;
    this.model = model;
    this.hardware = hardware;
    this.device = device;
    this.product = product;
    this.osBuild = osBuild;
    this.manufacturer = manufacturer;
    this.fingerprint = fingerprint;
    this.locale = locale;
    this.country = country;
    this.mccMnc = mccMnc;
    this.applicationBuild = applicationBuild;
  }

  @Override
  public String toString() {
    // String concatenation turns null fields into the text "null", and the Integer sdkVersion
    // prints as its number.
    return "AndroidClientInfo{sdkVersion=" + sdkVersion + ", model=" + model + ", hardware=" + hardware + ", device=" + device + ", product=" + product + ", osBuild=" + osBuild + ", manufacturer=" + manufacturer + ", fingerprint=" + fingerprint + ", locale=" + locale + ", country=" + country + ", mccMnc=" + mccMnc + ", applicationBuild=" + applicationBuild + "}";
  }

  @Override
  public boolean equals(Object o) {
    // An identical reference is equal at once, so no fields are compared.
    if (o == this) {
      return true;
    }
    if (o instanceof AndroidClientInfoBase) {
      AndroidClientInfoBase that = (AndroidClientInfoBase) o;
      // The fields are compared in declaration order, and && stops at the first pair that differs.
      // Each pair uses the null-safe test: both null, or equals returns true.
      return (this.sdkVersion == null ? ((AndroidClientInfo) that).sdkVersion == null : this.sdkVersion.equals(((AndroidClientInfo) that).sdkVersion))
           && (this.model == null ? ((AndroidClientInfo) that).model == null : this.model.equals(((AndroidClientInfo) that).model))
           && (this.hardware == null ? ((AndroidClientInfo) that).hardware == null : this.hardware.equals(((AndroidClientInfo) that).hardware))
           && (this.device == null ? ((AndroidClientInfo) that).device == null : this.device.equals(((AndroidClientInfo) that).device))
           && (this.product == null ? ((AndroidClientInfo) that).product == null : this.product.equals(((AndroidClientInfo) that).product))
           && (this.osBuild == null ? ((AndroidClientInfo) that).osBuild == null : this.osBuild.equals(((AndroidClientInfo) that).osBuild))
           && (this.manufacturer == null ? ((AndroidClientInfo) that).manufacturer == null : this.manufacturer.equals(((AndroidClientInfo) that).manufacturer))
           && (this.fingerprint == null ? ((AndroidClientInfo) that).fingerprint == null : this.fingerprint.equals(((AndroidClientInfo) that).fingerprint))
           && (this.locale == null ? ((AndroidClientInfo) that).locale == null : this.locale.equals(((AndroidClientInfo) that).locale))
           && (this.country == null ? ((AndroidClientInfo) that).country == null : this.country.equals(((AndroidClientInfo) that).country))
           && (this.mccMnc == null ? ((AndroidClientInfo) that).mccMnc == null : this.mccMnc.equals(((AndroidClientInfo) that).mccMnc))
           && (this.applicationBuild == null ? ((AndroidClientInfo) that).applicationBuild == null : this.applicationBuild.equals(((AndroidClientInfo) that).applicationBuild));
    }
    // Anything that is not an AndroidClientInfoBase, null included, is unequal.
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field multiplies the running value by 1000003 and then XORs in that
    // field's hash, and int overflow wraps silently. The field order matters, so swapping two
    // values between fields changes the result. With every field null, h becomes 1000003, and the
    // second multiply wraps to -721379959 before the remaining ten steps.
    int h = 1;
    h *= 1000003;
    h ^= (this.sdkVersion == null) ? 0 : this.sdkVersion.hashCode();
    h *= 1000003;
    h ^= (this.model == null) ? 0 : this.model.hashCode();
    h *= 1000003;
    h ^= (this.hardware == null) ? 0 : this.hardware.hashCode();
    h *= 1000003;
    h ^= (this.device == null) ? 0 : this.device.hashCode();
    h *= 1000003;
    h ^= (this.product == null) ? 0 : this.product.hashCode();
    h *= 1000003;
    h ^= (this.osBuild == null) ? 0 : this.osBuild.hashCode();
    h *= 1000003;
    h ^= (this.manufacturer == null) ? 0 : this.manufacturer.hashCode();
    h *= 1000003;
    h ^= (this.fingerprint == null) ? 0 : this.fingerprint.hashCode();
    h *= 1000003;
    h ^= (this.locale == null) ? 0 : this.locale.hashCode();
    h *= 1000003;
    h ^= (this.country == null) ? 0 : this.country.hashCode();
    h *= 1000003;
    h ^= (this.mccMnc == null) ? 0 : this.mccMnc.hashCode();
    h *= 1000003;
    h ^= (this.applicationBuild == null) ? 0 : this.applicationBuild.hashCode();
    return h;
  }
}
