/*
 * LitePal model row for one link or file entry, holding its names, magnet link, URL, size, info
 * hash and timestamps.
 */
package com.quatador.cloudplay.db;

import org.litepal.crud.DataSupport;

public class LinkInfo extends DataSupport{
    public String category;
    public String fileName;
    public String dataTime;
    public String create_time;
    public String fileMagnet;
    public String fileSize;
    public String fileUrl;
    public String name;
    public String extension;
    public String info_hash;
    public long length;

}
