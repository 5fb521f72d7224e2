/*
 * Carries a request and its reply through Parcelable between activities. The id stays the same
 * through parcelling, which is how ActionTransfor finds the waiting callback.
 */
package com.xiaomi.mgp.sdk.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * A request that one screen hands to another, and the answer that comes back: the request's data,
 * the result and an error code. The id ties the answer to the waiting callback.
 */
public class DataAction implements Parcelable {

    /**
     * A random UUID made once in the public constructor and carried through parcels unchanged.
     */
    public final String id;
    public Bundle data;
    public ActionTransfor.ActionResult result;
    public int errcode;

    public DataAction(Bundle data) {
        this.id = UUID.randomUUID().toString();
        // A null bundle becomes an empty one, so data is never null after this constructor.
        this.data = data == null ? new Bundle() : data;
    }

    protected DataAction(Parcel in) {
        id = in.readString();
        // The class's own loader is needed to rebuild any Parcelable values inside the bundle.
        data = in.readBundle(getClass().getClassLoader());
        int ordinal = in.readInt();
        // -1 stands for no result. Any other number is an enum ordinal, so reordering ActionResult
        // changes what parcelled values mean.
        result = ordinal < 0 ? null : ActionTransfor.ActionResult.values()[ordinal];
        errcode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them: id, data, result,
        // errcode.
        dest.writeString(id);
        dest.writeBundle(data);
        dest.writeInt(result == null ? -1 : result.ordinal());
        dest.writeInt(errcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataAction> CREATOR = new Creator<DataAction>() {
        @Override
        public DataAction createFromParcel(Parcel in) {
            return new DataAction(in);
        }

        @Override
        public DataAction[] newArray(int size) {
            return new DataAction[size];
        }
    };
}
