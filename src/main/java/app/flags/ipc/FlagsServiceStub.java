/*
 * Dispatches Binder calls to a FlagProviderService. Codes 1 to 5 map to init and to the boolean,
 * int, long and string flag getters. Each reads its arguments from the data parcel in a fixed
 * order, then writes a no-exception header and the result to the reply. Unknown codes return
 * false.
 */
package app.flags.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.flags.FlagProvider;
import app.flags.FlagProviderService;
import app.wrapper.ObjectWrapperStub;

public abstract class FlagsServiceStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by Binder itself first.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Ordinary call codes must carry this stub's interface token first, or
            // enforceInterface throws SecurityException.
            data.enforceInterface(getInterfaceDescriptor());

        }

        // Every concrete subclass must be a FlagProviderService; any other subclass fails here
        // with ClassCastException.
        FlagProvider impl = (FlagProviderService) this;
        if (code == 1) {
            impl.init(ObjectWrapperStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
        } else if (code == 2) {
            String name = data.readString();
            int marker = ParcelHelper.marker;
            // Arguments are read as the name, then the default as an int where non-zero means
            // true, then a trailing int. The result goes back as 1 or 0.
            boolean booleanFlagValue = impl.getBooleanFlagValue(name, data.readInt() != 0, data.readInt());
            reply.writeNoException();
            reply.writeInt(booleanFlagValue ? 1 : 0);
        } else if (code == 3) {
            int intFlagValue = impl.getIntFlagValue(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(intFlagValue);
        } else if (code == 4) {
            long longFlagValue = impl.getLongFlagValue(data.readString(), data.readLong(), data.readInt());
            reply.writeNoException();
            reply.writeLong(longFlagValue);
        } else if (code != 5) {
            // Code 5 reaches the last branch; any other code reports not handled.
            return false;
        } else {
            String stringFlagValue = impl.getStringFlagValue(data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeString(stringFlagValue);
        }
        return true;
    }
}
