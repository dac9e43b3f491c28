/*
 * Holds 14 string fields with plain getters and setters and implements Parcelable so the object
 * can be passed between Android components. writeToParcel and createFromParcel use the same field
 * order, which here is the declaration order. The two must be changed together whenever a field is
 * added, removed or moved.
 */
package com.dorvebex.tanswer.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing is validated or converted. AQ_PRICE, DOUBI and KILLMONEY are kept as text, and a field
 * that was never set stays null and crosses the parcel as null.
 */
public class TeaBean implements Parcelable {
	private String savatar;
	private String JSH;
	private String XM;
	private String KMJC;
	private String AQ_PRICE;
	private String SYNOPSIS;
	private String MOBILE;
	private String DOUBI;
	private String SCH_NAME;
	private String BANK;
	private String BANK_CARD;
	private String BANK_BEGIN;
	private String KILLMONEY;
	private String STIME;

	public String getSavatar() {
		return savatar;
	}

	public void setSavatar(String savatar) {
		this.savatar = savatar;
	}

	public String getJSH() {
		return JSH;
	}

	public void setJSH(String jSH) {
		JSH = jSH;
	}

	public String getXM() {
		return XM;
	}

	public void setXM(String xM) {
		XM = xM;
	}

	public String getKMJC() {
		return KMJC;
	}

	public void setKMJC(String kMJC) {
		KMJC = kMJC;
	}

	public String getAQ_PRICE() {
		return AQ_PRICE;
	}

	public void setAQ_PRICE(String aQ_PRICE) {
		AQ_PRICE = aQ_PRICE;
	}

	public String getSYNOPSIS() {
		return SYNOPSIS;
	}

	public void setSYNOPSIS(String sYNOPSIS) {
		SYNOPSIS = sYNOPSIS;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getDOUBI() {
		return DOUBI;
	}

	public void setDOUBI(String dOUBI) {
		DOUBI = dOUBI;
	}

	public String getSCH_NAME() {
		return SCH_NAME;
	}

	public void setSCH_NAME(String sCH_NAME) {
		SCH_NAME = sCH_NAME;
	}

	public String getBANK() {
		return BANK;
	}

	public void setBANK(String bANK) {
		BANK = bANK;
	}

	public String getBANK_CARD() {
		return BANK_CARD;
	}

	public void setBANK_CARD(String bANK_CARD) {
		BANK_CARD = bANK_CARD;
	}

	public String getBANK_BEGIN() {
		return BANK_BEGIN;
	}

	public void setBANK_BEGIN(String bANK_BEGIN) {
		BANK_BEGIN = bANK_BEGIN;
	}

	public String getKILLMONEY() {
		return KILLMONEY;
	}

	public void setKILLMONEY(String kILLMONEY) {
		KILLMONEY = kILLMONEY;
	}

	public String getSTIME() {
		return STIME;
	}

	public void setSTIME(String sTIME) {
		STIME = sTIME;
	}

	/**
	 * Returns 0 since only strings are written and no file descriptors are carried.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the 14 fields by position, and the reader in CREATOR recovers them only by reading in
	 * this same sequence. Swapping two lines here without swapping them there would exchange those
	 * two values on the receiving side, for example MOBILE and DOUBI.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(savatar);
		dest.writeString(JSH);
		dest.writeString(XM);
		dest.writeString(KMJC);
		dest.writeString(AQ_PRICE);
		dest.writeString(SYNOPSIS);
		dest.writeString(MOBILE);
		dest.writeString(DOUBI);
		dest.writeString(SCH_NAME);
		dest.writeString(BANK);
		dest.writeString(BANK_CARD);
		dest.writeString(BANK_BEGIN);
		dest.writeString(KILLMONEY);
		dest.writeString(STIME);
	}

	public static final Parcelable.Creator<TeaBean> CREATOR = new Parcelable.Creator<TeaBean>() {
		// Returns an array of the given size with every slot null.
		public TeaBean[] newArray(int size) {
			return new TeaBean[size];
		}

		@Override
		public TeaBean createFromParcel(Parcel source) {
			// Fields are set directly rather than through the setters. Each setter only assigns,
			// so the outcome is the same, but changes made to a setter do not reach this path.
			TeaBean bean = new TeaBean();
			bean.savatar = source.readString();
			bean.JSH = source.readString();
			bean.XM = source.readString();
			bean.KMJC = source.readString();
			bean.AQ_PRICE = source.readString();
			bean.SYNOPSIS = source.readString();
			bean.MOBILE = source.readString();
			bean.DOUBI = source.readString();
			bean.SCH_NAME = source.readString();
			bean.BANK = source.readString();
			bean.BANK_CARD = source.readString();
			bean.BANK_BEGIN = source.readString();
			bean.KILLMONEY = source.readString();
			bean.STIME = source.readString();
			return bean;
		}
	};
}
