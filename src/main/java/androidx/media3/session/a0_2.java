/*
 * Sends session events to a remote controller as one-way Binder transactions on the binder held in
 * a. Each method marshals into a pooled Parcel: the IMediaController interface token, then the int
 * i, then a marker 1 before each Bundle. It transacts with flag 1 (FLAG_ONEWAY), so no reply
 * parcel is read. Equality and hashing go through the underlying IBinder, so two wrappers around
 * the same remote object compare equal.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

public final class a0_2 implements n_2 {
    public final f_2 a;

    public a0_2(f_2 binder) {
        this.a = binder;
    }

    @Override
    public final void a(int i, n0 sessionBundleProvider, boolean z, boolean z2, int i2) throws RemoteException {
        // The provider is configured with z and z2, then serialized for i2 before marshalling.
        Bundle bundle = sessionBundleProvider.b(z, z2).c(i2);
        e_2 stub = (e_2) this.a;
        stub.getClass();
        // Parcels come from a pool, so finally recycles this one whether or not transact throws.
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain.writeInt(i);
            // The 1 written before a bundle tells the reader a non-null parcelable follows.
            parcelObtain.writeInt(1);
            bundle.writeToParcel(parcelObtain, 0);
            if (!stub.b.transact(3008, parcelObtain, null, 1)) {
                int i3 = j_2.b;
            }
        } finally {
            parcelObtain.recycle();
        }
    }

    @Override
    public final void c(int i) throws RemoteException {
        e_2 stub = (e_2) this.a;
        stub.getClass();
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain.writeInt(i);
            if (!stub.b.transact(3011, parcelObtain, null, 1)) {
                int i2 = j_2.b;
            }
        } finally {
            parcelObtain.recycle();
        }
    }

    @Override
    public final void e() throws RemoteException {
        ((e_2) this.a).c();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another a0_2 can be equal, and then only when both wrap the same binder.
        if (obj == null || obj.getClass() != a0_2.class) {
            return false;
        }
        a0_2 other = (a0_2) obj;
        return util.Compat.equals(this.a.asBinder(), other.a.asBinder());
    }

    @Override
    public final void f(int i, o0_2 sessionResult) throws RemoteException {
        Bundle bundle = sessionResult.a();
        e_2 stub = (e_2) this.a;
        stub.getClass();
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain.writeInt(i);
            parcelObtain.writeInt(1);
            bundle.writeToParcel(parcelObtain, 0);
            if (!stub.b.transact(3002, parcelObtain, null, 1)) {
                int i2 = j_2.b;
            }
        } finally {
            parcelObtain.recycle();
        }
    }

    @Override
    public final void g(int i, g0_2 sessionStateSnapshot, media.CommandSet sessionCommands, boolean z, boolean z2, int i2) throws RemoteException {
        // i2 must be nonzero. Values below 2 send the single-bundle transaction 3007; values 2 and
        // up send the two-bundle transaction 3013.
        util.Checks.checkArgument(i2 != 0);
        // z3 is true when z is set or command 17 is missing from the commands, and z4 likewise
        // with z2 and command 30. For example, z false with 17 absent gives z3 true.
        boolean z3 = z || !sessionCommands.contains(17);
        boolean z4 = z2 || !sessionCommands.contains(30);
        f_2 binder = this.a;
        if (i2 < 2) {
            // This form always passes true as the snapshot's third argument in place of z2, and
            // sends z3 as a plain int after the bundle.
            Bundle bundleG2 = sessionStateSnapshot.f(sessionCommands, z, true).g(i2);
            e_2 stub = (e_2) binder;
            stub.getClass();
            Parcel parcelObtain = Parcel.obtain();
            try {
                parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
                parcelObtain.writeInt(i);
                parcelObtain.writeInt(1);
                bundleG2.writeToParcel(parcelObtain, 0);
                parcelObtain.writeInt(z3 ? 1 : 0);
                if (!stub.b.transact(3007, parcelObtain, null, 1)) {
                    int i3 = j_2.b;
                }
                return;
            } finally {
                parcelObtain.recycle();
            }
        }
        // This form passes z2 through and packs z3 and z4 into a second f0_2 bundle.
        Bundle bundleG3 = sessionStateSnapshot.f(sessionCommands, z, z2).g(i2);
        Bundle bundleA = new f0_2(z3, z4).a();
        e_2 stub2 = (e_2) binder;
        stub2.getClass();
        Parcel parcelObtain2 = Parcel.obtain();
        try {
            parcelObtain2.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain2.writeInt(i);
            parcelObtain2.writeInt(1);
            bundleG3.writeToParcel(parcelObtain2, 0);
            parcelObtain2.writeInt(1);
            bundleA.writeToParcel(parcelObtain2, 0);
            if (!stub2.b.transact(3013, parcelObtain2, null, 1)) {
                int i4 = j_2.b;
            }
        } finally {
            parcelObtain2.recycle();
        }
    }

    @Override
    public final void h(int i, media.CommandSet sessionCommands) throws RemoteException {
        Bundle bundleA = sessionCommands.toBundle();
        e_2 stub = (e_2) this.a;
        stub.getClass();
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain.writeInt(i);
            parcelObtain.writeInt(1);
            bundleA.writeToParcel(parcelObtain, 0);
            if (!stub.b.transact(3009, parcelObtain, null, 1)) {
                int i2 = j_2.b;
            }
        } finally {
            parcelObtain.recycle();
        }
    }

    @Override
    public final int hashCode() {
        // Hashing only the binder keeps hashCode consistent with equals.
        return Objects.hash(this.a.asBinder());
    }

    @Override
    public final void j(int i, i_2 extrasHolder) throws RemoteException {
        Bundle bundleA = extrasHolder.a();
        e_2 stub = (e_2) this.a;
        stub.getClass();
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("androidx.media3.session.IMediaController");
            parcelObtain.writeInt(i);
            parcelObtain.writeInt(1);
            bundleA.writeToParcel(parcelObtain, 0);
            if (!stub.b.transact(3003, parcelObtain, null, 1)) {
                int i2 = j_2.b;
            }
        } finally {
            parcelObtain.recycle();
        }
    }
}
