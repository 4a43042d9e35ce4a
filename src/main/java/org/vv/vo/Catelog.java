package org.vv.vo;

import java.io.Serializable;

/**
 * One subject of the catalogue. Its questions are the asset files "<dir>/n.xml"; fileNames names
 * the sub-files in order and is null when the subject is the single file "<dir>/1.xml".
 */
public class Catelog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String dir;
    private String[] fileNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }
}
