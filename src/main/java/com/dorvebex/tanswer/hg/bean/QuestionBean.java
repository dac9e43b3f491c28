/*
 * Holds one question or homework record as 26 string fields with getters and setters, and lets
 * Android pass it between components through a Parcel. writeToParcel and the CREATOR's
 * createFromParcel are a pair: the first writes every field in a fixed sequence, and the second
 * reads them back in that same sequence into a fresh instance. No field is validated or converted.
 * Status flags, counts, prices and times stay as whatever text the source supplied, and unset
 * fields stay null.
 */
package com.dorvebex.tanswer.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String that starts as null, so a bean built with the implicit no-argument
 * constructor returns null from each getter until the matching setter runs.
 */
public class QuestionBean implements Parcelable {

    private String ID;//问题（作业）id
    private String AQTITLE;//问题（作业）标题
    private String CONTENT;//问题（作业）内容
    private String SEND_TIME;//发布时间
    private String JSH;//老师jsh
    private String TNAME;//老师昵称
    private String TAVATAR;//老师头像地址
    private String STU_ID;//学生id
    private String SNAME;//学生昵称
    private String STU_SA;//学生头像
    private String PIC_PATH;//图片附件
    private String SOUND_TIMECOUNT;//语音时长
    private String SOUND_PATH;//语音地址
    private String RES_ID;//视频id
    private String RES_NAME;//视频名称
    private String RES_PATH;//视频地址
    /**
     * Counts and flags here are text, not numbers. A caller that compares ANSWERCOUNT or
     * ANSWERSTATUS numerically must parse the value and handle null or non-numeric text itself.
     */
    private String ANSWERCOUNT;//答案数
    private String SHARE_STATUS;//是否分享（1－分享）
    /**
     * SHARECLASS's accessors sit at the end of the class rather than here. In the parcel it still
     * travels between SHARE_STATUS and ANSWERSTATUS, matching this declaration position.
     */
    private String SHARECLASS;
    private String ANSWERSTATUS;//是否已解决（0-未解答，1-已解答）
    private String PDEAL_STATUS;//0老师未应答，1老师已应答
    private String sender_type;//老师应答类型（1私信，0群发,）
    private String video_money;//老师设置的语音价格
    private String shareclasstime;//分享到该班级时间
    private String re_count;//视频的回复数
    private String TEALOOKSTATUS;//老师是否已读

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAQTITLE() {
        return AQTITLE;
    }

    public void setAQTITLE(String AQTITLE) {
        this.AQTITLE = AQTITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getSEND_TIME() {
        return SEND_TIME;
    }

    public void setSEND_TIME(String SEND_TIME) {
        this.SEND_TIME = SEND_TIME;
    }

    public String getJSH() {
        return JSH;
    }

    public void setJSH(String JSH) {
        this.JSH = JSH;
    }

    public String getTNAME() {
        return TNAME;
    }

    public void setTNAME(String TNAME) {
        this.TNAME = TNAME;
    }

    public String getTAVATAR() {
        return TAVATAR;
    }

    public void setTAVATAR(String TAVATAR) {
        this.TAVATAR = TAVATAR;
    }

    public String getSTU_ID() {
        return STU_ID;
    }

    public void setSTU_ID(String STU_ID) {
        this.STU_ID = STU_ID;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getSTU_SA() {
        return STU_SA;
    }

    public void setSTU_SA(String STU_SA) {
        this.STU_SA = STU_SA;
    }

    public String getPIC_PATH() {
        return PIC_PATH;
    }

    public void setPIC_PATH(String PIC_PATH) {
        this.PIC_PATH = PIC_PATH;
    }

    public String getSOUND_TIMECOUNT() {
        return SOUND_TIMECOUNT;
    }

    public void setSOUND_TIMECOUNT(String SOUND_TIMECOUNT) {
        this.SOUND_TIMECOUNT = SOUND_TIMECOUNT;
    }

    public String getSOUND_PATH() {
        return SOUND_PATH;
    }

    public void setSOUND_PATH(String SOUND_PATH) {
        this.SOUND_PATH = SOUND_PATH;
    }

    public String getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public String getRES_NAME() {
        return RES_NAME;
    }

    public void setRES_NAME(String RES_NAME) {
        this.RES_NAME = RES_NAME;
    }

    public String getRES_PATH() {
        return RES_PATH;
    }

    public void setRES_PATH(String RES_PATH) {
        this.RES_PATH = RES_PATH;
    }

    public String getANSWERCOUNT() {
        return ANSWERCOUNT;
    }

    public void setANSWERCOUNT(String ANSWERCOUNT) {
        this.ANSWERCOUNT = ANSWERCOUNT;
    }

    public String getSHARE_STATUS() {
        return SHARE_STATUS;
    }

    public void setSHARE_STATUS(String SHARE_STATUS) {
        this.SHARE_STATUS = SHARE_STATUS;
    }

    public String getANSWERSTATUS() {
        return ANSWERSTATUS;
    }

    public void setANSWERSTATUS(String ANSWERSTATUS) {
        this.ANSWERSTATUS = ANSWERSTATUS;
    }

    public String getPDEAL_STATUS() {
        return PDEAL_STATUS;
    }

    public void setPDEAL_STATUS(String PDEAL_STATUS) {
        this.PDEAL_STATUS = PDEAL_STATUS;
    }

    public String getSender_type() {
        return sender_type;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public String getVideo_money() {
        return video_money;
    }

    public void setVideo_money(String video_money) {
        this.video_money = video_money;
    }

    public String getShareclasstime() {
        return shareclasstime;
    }

    public void setShareclasstime(String shareclasstime) {
        this.shareclasstime = shareclasstime;
    }

    public String getRe_count() {
        return re_count;
    }

    public void setRe_count(String re_count) {
        this.re_count = re_count;
    }

    public String getTEALOOKSTATUS() {
        return TEALOOKSTATUS;
    }

    public void setTEALOOKSTATUS(String TEALOOKSTATUS) {
        this.TEALOOKSTATUS = TEALOOKSTATUS;
    }

    public String getSHARECLASS() {
        return SHARECLASS;
    }

    public void setSHARECLASS(String SHARECLASS) {
        this.SHARECLASS = SHARECLASS;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 26 fields in declaration order; createFromParcel must read them in exactly this
     * order, because a Parcel stores values by position, not by name. Adding or moving a field
     * means changing both methods together. For example, dropping only the SHARECLASS write would
     * put ANSWERSTATUS's text into SHARECLASS on read and shift each later field by one. The flags
     * argument is ignored, and null fields are written as null strings and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(AQTITLE);
        dest.writeString(CONTENT);
        dest.writeString(SEND_TIME);
        dest.writeString(JSH);
        dest.writeString(TNAME);
        dest.writeString(TAVATAR);
        dest.writeString(STU_ID);
        dest.writeString(SNAME);
        dest.writeString(STU_SA);
        dest.writeString(PIC_PATH);
        dest.writeString(SOUND_TIMECOUNT);
        dest.writeString(SOUND_PATH);
        dest.writeString(RES_ID);
        dest.writeString(RES_NAME);
        dest.writeString(RES_PATH);
        dest.writeString(ANSWERCOUNT);
        dest.writeString(SHARE_STATUS);
        dest.writeString(SHARECLASS);
        dest.writeString(ANSWERSTATUS);
        dest.writeString(PDEAL_STATUS);
        dest.writeString(sender_type);
        dest.writeString(video_money);
        dest.writeString(shareclasstime);
        dest.writeString(re_count);
        dest.writeString(TEALOOKSTATUS);
    }

    /**
     * Android looks up this field to rebuild QuestionBean instances and arrays from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<QuestionBean> CREATOR = new Parcelable.Creator<QuestionBean>() {
        // Returns an array of the requested size whose slots are all null.
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }

        @Override
        public QuestionBean createFromParcel(Parcel source) {
            // Builds the copy with the no-argument constructor and then reads 26 strings in the
            // order writeToParcel wrote them.
            QuestionBean bean = new QuestionBean();
            bean.setID(source.readString());
            bean.setAQTITLE(source.readString());
            bean.setCONTENT(source.readString());
            bean.setSEND_TIME(source.readString());
            bean.setJSH(source.readString());
            bean.setTNAME(source.readString());
            bean.setTAVATAR(source.readString());
            bean.setSTU_ID(source.readString());
            bean.setSNAME(source.readString());
            // From here the fields are assigned directly instead of through setters. Each setter
            // shown only stores its argument, so the result is the same, but any logic later added
            // to a setter would be skipped for these fields.
            bean.STU_SA = source.readString();
            bean.PIC_PATH = source.readString();
            bean.SOUND_TIMECOUNT = source.readString();
            bean.SOUND_PATH = source.readString();
            bean.RES_ID = source.readString();
            bean.RES_NAME = source.readString();
            bean.RES_PATH = source.readString();
            bean.ANSWERCOUNT = source.readString();
            bean.SHARE_STATUS = source.readString();
            bean.SHARECLASS = source.readString();
            bean.ANSWERSTATUS = source.readString();
            bean.PDEAL_STATUS = source.readString();
            bean.sender_type = source.readString();
            bean.video_money = source.readString();
            bean.shareclasstime = source.readString();
            bean.re_count = source.readString();
            bean.TEALOOKSTATUS = source.readString();
            return bean;
        }
    };

}
