package com.sina.wbsupergroup.composer.send;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sina.wbsupergroup.composer.send.data.Draft;
import com.sina.wbsupergroup.draft.DraftStruct;

/**
 * The send service's binder interface: each call hands a draft (and its stored copy) to the
 * service's send manager. Within the app's process the service's own stub is used directly;
 * from another process the calls go through Proxy as one-way transactions.
 */
public interface ISendManager extends IInterface {

    void cancelJob(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    void commentWeibo(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    void forwardWeibo(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    void replyComment(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    void sendPic(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    void sendWeibo(Draft draft, boolean isSend, Bundle bundle, DraftStruct draftStruct) throws RemoteException;

    abstract class Stub extends Binder implements ISendManager {
        private static final String DESCRIPTOR = "com.sina.wbsupergroup.composer.send.ISendManager";
        static final int TRANSACTION_CANCEL_JOB = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_COMMENT_WEIBO = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_FORWARD_WEIBO = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_REPLY_COMMENT = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_SEND_PIC = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_SEND_WEIBO = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISendManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISendManager) {
                return (ISendManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_CANCEL_JOB || code > TRANSACTION_SEND_WEIBO) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Draft draft = data.readInt() != 0 ? Draft.CREATOR.createFromParcel(data) : null;
            boolean isSend = code == TRANSACTION_SEND_WEIBO && data.readInt() != 0;
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            DraftStruct draftStruct = data.readInt() != 0 ? DraftStruct.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_CANCEL_JOB:
                    cancelJob(draft, bundle, draftStruct);
                    break;
                case TRANSACTION_COMMENT_WEIBO:
                    commentWeibo(draft, bundle, draftStruct);
                    break;
                case TRANSACTION_FORWARD_WEIBO:
                    forwardWeibo(draft, bundle, draftStruct);
                    break;
                case TRANSACTION_REPLY_COMMENT:
                    replyComment(draft, bundle, draftStruct);
                    break;
                case TRANSACTION_SEND_PIC:
                    sendPic(draft, bundle, draftStruct);
                    break;
                default:
                    sendWeibo(draft, isSend, bundle, draftStruct);
                    break;
            }
            return true;
        }

        private static class Proxy implements ISendManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Draft draft, Boolean isSend, Bundle bundle, DraftStruct draftStruct)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeOptional(data, draft);
                    if (isSend != null) {
                        data.writeInt(isSend ? 1 : 0);
                    }
                    writeOptional(data, bundle);
                    writeOptional(data, draftStruct);
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private static void writeOptional(Parcel data, android.os.Parcelable value) {
                if (value == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                }
            }

            @Override
            public void cancelJob(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException {
                call(TRANSACTION_CANCEL_JOB, draft, null, bundle, draftStruct);
            }

            @Override
            public void commentWeibo(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException {
                call(TRANSACTION_COMMENT_WEIBO, draft, null, bundle, draftStruct);
            }

            @Override
            public void forwardWeibo(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException {
                call(TRANSACTION_FORWARD_WEIBO, draft, null, bundle, draftStruct);
            }

            @Override
            public void replyComment(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException {
                call(TRANSACTION_REPLY_COMMENT, draft, null, bundle, draftStruct);
            }

            @Override
            public void sendPic(Draft draft, Bundle bundle, DraftStruct draftStruct) throws RemoteException {
                call(TRANSACTION_SEND_PIC, draft, null, bundle, draftStruct);
            }

            @Override
            public void sendWeibo(Draft draft, boolean isSend, Bundle bundle, DraftStruct draftStruct)
                    throws RemoteException {
                call(TRANSACTION_SEND_WEIBO, draft, isSend, bundle, draftStruct);
            }
        }
    }
}
