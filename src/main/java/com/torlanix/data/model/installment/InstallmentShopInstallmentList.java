/*
 * Holds one installment plan and carries it through a Parcel. The Parcel constructor reads the
 * fields in the order writeToParcel writes them: def, interest flag, display name, bank list, so
 * the two must change together.
 */
package com.torlanix.data.model.installment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** One installment plan the shop offers: how many installments, whether with interest, and the banks. */
public class InstallmentShopInstallmentList implements Parcelable {
    private final String installmentDef;
    private final boolean hasInterest;
    private final String interestDisplayName;
    private final List<String> bankList;

    public InstallmentShopInstallmentList(String installmentDef, boolean hasInterest, String interestDisplayName, List<String> bankList) {
        this.installmentDef = installmentDef;
        this.hasInterest = hasInterest;
        this.interestDisplayName = interestDisplayName;
        this.bankList = bankList;
    }

    protected InstallmentShopInstallmentList(Parcel in) {
        installmentDef = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        hasInterest = in.readByte() != 0;
        interestDisplayName = in.readString();
        // A null bank list was written as empty, so it comes back as an empty list, not null.
        bankList = in.createStringArrayList();
    }

    public String getInstallmentDef() {
        return installmentDef;
    }

    public boolean isHasInterest() {
        return hasInterest;
    }

    public String getInterestDisplayName() {
        return interestDisplayName;
    }

    /**
     * Returns the list held, which the public constructor keeps as passed.
     */
    public List<String> getBankList() {
        return bankList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(installmentDef);
        dest.writeByte((byte) (hasInterest ? 1 : 0));
        dest.writeString(interestDisplayName);
        // Writes an empty list for null so the reader always finds a list to read.
        dest.writeStringList(bankList == null ? new ArrayList<>() : bankList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static creator Parcelable needs; newArray gives an array of nulls.
     */
    public static final Creator<InstallmentShopInstallmentList> CREATOR = new Creator<InstallmentShopInstallmentList>() {
        @Override
        public InstallmentShopInstallmentList createFromParcel(Parcel in) {
            return new InstallmentShopInstallmentList(in);
        }

        @Override
        public InstallmentShopInstallmentList[] newArray(int size) {
            return new InstallmentShopInstallmentList[size];
        }
    };
}
