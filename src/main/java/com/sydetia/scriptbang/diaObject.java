/*
 * Defines a Room entity for the table dia_database, keyed by uid, with four more int columns of
 * counters. The full constructor takes the counters first and uid last, unlike the order the
 * fields are declared in. The no-arg constructor leaves all five values at 0, and the getters and
 * setters read and write the column fields directly.
 */
package com.sydetia.scriptbang;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "dia_database", primaryKeys = {"uid"})
public class diaObject {


    // Argument order is dia_count, dia_tic_count, appEnterTimes, adsWatchTimes, uid; mixing up the
    // first four compiles silently because all are int.
    public diaObject(int dia_count, int dia_tic_count, int appEnterTimes, int adsWatchTimes, int uid) {
        this.dia_count = dia_count;
        this.dia_tic_count = dia_tic_count;
        this.appEnterTimes = appEnterTimes;
        this.adsWatchTimes = adsWatchTimes;
        this.uid = uid;
    }

    // Every field stays 0, including the uid primary key, until a setter assigns it.
    public diaObject() {

    }

    // Primary key column, declared through primaryKeys on the entity rather than @PrimaryKey here.
    @ColumnInfo(name = "uid")
    int uid;

    @ColumnInfo(name = "dia_count")
    int dia_count;

    @ColumnInfo(name = "dia_tic_count")
    int dia_tic_count;

    @ColumnInfo(name = "appEnterTimes")
    int appEnterTimes;

    @ColumnInfo(name = "adsWatchTimes")
    int adsWatchTimes;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDia_count() {
        return dia_count;
    }

    public void setDia_count(int dia_count) {
        this.dia_count = dia_count;
    }

    public int getDia_tic_count() {
        return dia_tic_count;
    }

    public void setDia_tic_count(int dia_tic_count) {
        this.dia_tic_count = dia_tic_count;
    }

    public int getAppEnterTimes() {
        return appEnterTimes;
    }

    public void setAppEnterTimes(int appEnterTimes) {
        this.appEnterTimes = appEnterTimes;
    }

    public int getAdsWatchTimes() {
        return adsWatchTimes;
    }

    public void setAdsWatchTimes(int adsWatchTimes) {
        this.adsWatchTimes = adsWatchTimes;
    }
}
