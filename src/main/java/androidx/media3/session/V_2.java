/*
 * One int, fixed at construction, selects the branch inside each method that switches on it; the
 * methods that do not read it act the same for every instance. Behaviours include listing
 * transport contexts that have events from SQLite, testing whether a cursor has rows, and matching
 * four-character frame ids. They also include describing the app or device as a string, creating
 * Firebase components, validating CDN names and converting HTTP response bodies to primitive
 * values.
 */
package androidx.media3.session;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.belmenix.playnow.api.primitive.converter.PrimitivesConverterFactory;
import com.belmenix.playnow.ui.MainActivity;
import com.belmenix.playnow.ui.MainActivityCompanion;
import com.npaw.analytics.video.cdn.CdnParse;
import com.npaw.analytics.video.cdn.CdnParseService;

import java.util.ArrayList;

public final class V_2 implements androidx.activity.result.ActivityResultCallback, util.ResultConsumer, d0_2, retrofit2.Converter, com.google.android.material.textfield.v_2, components.InstanceFactory, callbacks.ListenerCallback, CdnParse.IsValidCDN, persistence.SqlFunction, app.backcallback.BackEventListener {
    /**
     * Selector read by each switch below; values a switch does not list go to its default branch.
     */
    public final int a;

    public V_2(int i) {
        this.a = i;
    }

    @Override
    public void a(Object obj) {
        Boolean bool = (Boolean) obj;
        MainActivityCompanion mainActivityCompanion = MainActivity.Companion;
    }

    /**
     * The notification permission answer (kind 21) arrives here and goes to a.
     */
    @Override
    public void onActivityResult(Object obj) {
        a(obj);
    }

    @Override
    public Object apply_2(Object obj) {
        // Case 24 lists the transport contexts that have events; any other value treats obj as a
        // Cursor and returns whether it has at least one row.
        switch (this.a) {
            case 24:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                // Joining with events and using DISTINCT keep only contexts referenced by some
                // event, each returned once however many events it has.
                Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        builders.TransportTargetBuilder transportContextBuilder = transport.TransportTarget.builder();
                        transportContextBuilder.setBackendName(rawQuery.getString(1));
                        transportContextBuilder.priority = codec.PriorityCodec.fromInt(rawQuery.getInt(2));
                        String string = rawQuery.getString(3);
                        // Extras are stored Base64-encoded; a null column stays null rather than
                        // becoming an empty array.
                        transportContextBuilder.extras = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(transportContextBuilder.build());
                    }
                    return arrayList;
                } finally {
                    // Closing in finally releases the cursor even when building a context throws.
                    rawQuery.close();
                }
            default:
                return ((Cursor) obj).getCount() > 0;
        }
    }

    public boolean b(int i, int i2, int i3, int i4, int i5) {
        switch (this.a) {
            // Value 27 rejects every frame id; all other values use the id match below.
            case 27:
                return false;
            default:
                // Matches the ids "COMM" and "MLLT"; the last character is not checked when i == 2.
                return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2))
                        || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
        }
    }

    @Override
    public void c(Object obj) {
        ((k0_2) obj).H();
    }

    public String d(Context context) {
        // Value 10 gives the target SDK and 11 the min SDK, both empty when there is no
        // ApplicationInfo. Value 12 gives a device type. Any other value gives the installer
        // package name through FirebaseCommonRegistrar.a, or empty when there is none.
        switch (this.a) {
            case 10:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            case 11:
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                return applicationInfo2 != null ? String.valueOf(applicationInfo2.minSdkVersion) : "";
            case 12:
                // Features are tested in order, so a device reporting both television and watch
                // yields "tv"; no match yields an empty string.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override
    public Object g(y_2 session, o_2 controllerInfo, int i) {
        guards.Nulls.check(session);
        throw null;
    }

    @Override
    public void i(events.BackEvent backEvent) {
    }

    @Override
    public boolean isValid(String str, String str2, String str3, CdnParse.CdnNodeType cdnNodeType) {
        // Value 22 uses the CDN parse builder's check; any other value uses the CDN parse
        // service's check.
        switch (this.a) {
            case 22:
                return CdnParse.Builder.a(str, str2, str3, cdnNodeType);
            default:
                return CdnParseService.a(str, str2, str3, cdnNodeType);
        }
    }

    @Override
    public Object j(registry.ComponentSource componentSource) {
        // Values 15 to 20 map to six different FirebaseSessionsRegistrar factories; any other
        // value creates the component through AbtRegistrar.a.
        switch (this.a) {
            case 15:
                return FirebaseSessionsRegistrar.f(componentSource);
            case 16:
                return FirebaseSessionsRegistrar.e(componentSource);
            case 17:
                return FirebaseSessionsRegistrar.d(componentSource);
            case 18:
                return FirebaseSessionsRegistrar.c(componentSource);
            case 19:
                return FirebaseSessionsRegistrar.a(componentSource);
            case 20:
                return FirebaseSessionsRegistrar.b(componentSource);
            default:
                return AbtRegistrar.a(componentSource);
        }
    }

    @Override
    public Object convert(Object obj) {
        // Values 2 to 8 convert the response body to String, Boolean, Double, Float, Integer, Long
        // or Instant in that order; any other value converts it to ZonedDateTime.
        switch (this.a) {
            case 2:
                return PrimitivesConverterFactory.convertToString((okhttp3.ResponseBody) obj);
            case 3:
                return PrimitivesConverterFactory.convertToBoolean((okhttp3.ResponseBody) obj);
            case 4:
                return PrimitivesConverterFactory.convertToDouble((okhttp3.ResponseBody) obj);
            case 5:
                return PrimitivesConverterFactory.convertToFloat((okhttp3.ResponseBody) obj);
            case 6:
                return PrimitivesConverterFactory.convertToInt((okhttp3.ResponseBody) obj);
            case 7:
                return PrimitivesConverterFactory.convertToLong((okhttp3.ResponseBody) obj);
            case 8:
                return PrimitivesConverterFactory.convertToInstant((okhttp3.ResponseBody) obj);
            default:
                return PrimitivesConverterFactory.convertToZonedDateTime((okhttp3.ResponseBody) obj);
        }
    }
}
