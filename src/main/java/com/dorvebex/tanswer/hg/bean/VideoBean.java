/*
 * Plain holder for one video or open-class record: 16 string fields, each with a getter and setter
 * and no other logic. Unlike the two beans beside it, it does not implement Parcelable, so it
 * cannot travel through a Parcel or Intent extra as a Parcelable.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null. Any getter
 * whose setter has not run returns null.
 */
public class VideoBean {
    private String res_id;
    private String res_cover;//公开课封面
    private String res_name;//公开课标题
    private String tea_name;//教师名字
    private String knowledge_id;
    private String kname;
    /**
     * The like count, view figure, price and total count are all strings. Sorting, comparing or
     * summing them needs parsing by the caller, which must also handle null and non-numeric text.
     */
    private String great;//点赞数量
    private String res_desc;//查看量
    private String video_money;//视频推送价格
    /**
     * videotime and lasttime are separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    private String videotime;//视频推送时间
    private String lasttime;//视频推送时间
    private String res_long;//公开课时间区间
    private String dic_name;//科目名
    private String res_upload_time;//课程发布时间
    /**
     * allcount is stored on each record rather than on a list wrapper, so every bean in a result
     * may carry its own copy of the total.
     */
    private String allcount;//公开课总数
    private String res_path;//公开课视频path
    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getRes_cover() {
        return res_cover;
    }

    public void setRes_cover(String res_cover) {
        this.res_cover = res_cover;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getTea_name() {
        return tea_name;
    }

    public void setTea_name(String tea_name) {
        this.tea_name = tea_name;
    }

    public String getDic_name() {
        return dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }

    public String getRes_upload_time() {
        return res_upload_time;
    }

    public void setRes_upload_time(String res_upload_time) {
        this.res_upload_time = res_upload_time;
    }
    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }
    public String getVideo_money() {
        return video_money;
    }

    public void setVideo_money(String video_money) {
        this.video_money = video_money;
    }
    public  String getLasttime(){return  lasttime;
}
    public  void setLasttime(String lasttime){this.lasttime=lasttime;
}
    public  String getRes_long(){return  res_long;
}
    public  void setRes_long(String res_long){this.res_long=res_long;
}

    public String getGreat() {return great;}

    public void setGreat(String great) {this.great = great;}

    public String getKname() {return kname;}

    public void setKname(String kname) {this.kname = kname;}

    public String getKnowledge_id() {return knowledge_id;}

    public void setKnowledge_id(String knowledge_id) {this.knowledge_id = knowledge_id;}

    public String getRes_path() {
        return res_path;
    }

    public void setRes_path(String res_path) {
        this.res_path = res_path;
    }

    public String getRes_desc() {return res_desc;}

    public String getVideotime() {return videotime;}

    public void setVideotime(String videotime) {this.videotime = videotime;}

    public void setRes_desc(String res_desc) {this.res_desc = res_desc;}

}
