/*
 * Carries a pay type's installment plan and bank limit between Android components as a Parcelable.
 * writeToParcel writes the installment plan and then the bank list. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two must stay in step, or
 * reading would put values in the wrong fields.
 */
package com.torlanix.data.model.shoppingcart.v4;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlanix.data.model.installment.InstallmentShopInstallmentList;

import java.util.List;

/** A pay type as the checkout shows it: its installment plan, or the only banks whose cards it takes. */
public class DisplayPayType implements Parcelable {
    private final InstallmentShopInstallmentList installmentType;
    private final List<String> limitedBanks;

    public DisplayPayType(InstallmentShopInstallmentList installmentType, List<String> limitedBanks) {
        this.installmentType = installmentType;
        this.limitedBanks = limitedBanks;
    }

    protected DisplayPayType(Parcel in) {
        // The installment plan's own class loader is passed so the Parcel can rebuild that
        // Parcelable type.
        installmentType = in.readParcelable(InstallmentShopInstallmentList.class.getClassLoader());
        limitedBanks = in.createStringArrayList();
    }

    public InstallmentShopInstallmentList getInstallmentType() {
        return installmentType;
    }

    public List<String> getLimitedBanks() {
        return limitedBanks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(installmentType, flags);
        dest.writeStringList(limitedBanks);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<DisplayPayType> CREATOR = new Creator<DisplayPayType>() {
        @Override
        public DisplayPayType createFromParcel(Parcel in) {
            return new DisplayPayType(in);
        }

        @Override
        public DisplayPayType[] newArray(int size) {
            return new DisplayPayType[size];
        }
    };
}
