/*
 * Maps a user to the User table of the xUtils database layer, with one column per field. The
 * primary key is a caller-supplied int and is not generated. Plain setters and getters store and
 * return each value unchanged. Every other value, including score and money, is stored as a
 * string, so numeric use needs parsing. Being Serializable, the whole object can also be written
 * through Java serialization.
 */
package com.telmelor.jwx.android_supply.domin;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The table name is fixed here, so renaming the class does not change which table rows are read
 * from or written to.
 */
@Table(name = "User")
public class User implements Serializable{

    /**
     * Together these make userId the key without auto-increment, so the caller must set a unique
     * userId before saving. Otherwise every unsaved user keeps the int default of 0 and shares
     * that key.
     */
    @Id
    @NoAutoIncrement
    private int userId;
    /**
     * Each column attribute is the name in the database, not the Java field name. Changing one
     * points the field at a different column, which existing rows lack.
     */
    @Column(column = "username")
    private String username;
    @Column(column = "nickname")
    private String nickname;
    @Column(column = "gender")
    private String gender;
    @Column(column = "score")
    private String score;
    @Column(column = "mobile")
    private String mobile;
    @Column(column = "money")
    private String money;
    @Column(column = "postionname")
    private String postionname;
    @Column(column = "jobId")
    private String jobId;
    @Column(column = "image")
    private String image;
    @Column(column = "orgId")
    private String orgId;
    @Column(column = "userState")
    private String userState;
    @Column(column = "userLevel")
    private String userLevel;
    @Column(column = "courierType")
    private String courierType;
 

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPostionname(String postionname) {
        this.postionname = postionname;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setCourierType(String courierType) {
        this.courierType = courierType;
    }

    

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getScore() {
        return score;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getPostionname() {
        return postionname;
    }

    public String getJobId() {
        return jobId;
    }

    public String getImage() {
        return image;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUserState() {
        return userState;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getCourierType() {
        return courierType;
    }

    
}
