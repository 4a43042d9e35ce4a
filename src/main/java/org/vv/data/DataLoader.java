package org.vv.data;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.vv.vo.Catelog;
import org.vv.vo.Exam;

/**
 * Reads the catalogue (class-path resource catelog.xml beside this class) and the question files
 * (assets "<dir>/n.xml"). Both are plain XML read with the pull parser.
 */
public class DataLoader {

    /**
     * The subjects in catalogue order. A subject with a "files" attribute gets its comma-separated
     * sub-file names; one without keeps null file names.
     */
    public static ArrayList<Catelog> load() {
        ArrayList<Catelog> list = new ArrayList<Catelog>();
        InputStream is = DataLoader.class.getResourceAsStream("catelog.xml");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "catelog".equals(parser.getName())) {
                    Catelog catelog = new Catelog();
                    catelog.setName(parser.getAttributeValue(null, "name"));
                    catelog.setDir(parser.getAttributeValue(null, "dir"));
                    String files = parser.getAttributeValue(null, "files");
                    if (files != null) {
                        catelog.setFileNames(files.split(","));
                    }
                    list.add(catelog);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        return list;
    }

    /**
     * The questions of one file, in file order. index is the answer letter's position (A=0, B=1,
     * ...) for single choice and true/false; multiIndexes are the positions of the letters joined
     * by "@@", ascending, for multiple choice. The stream is closed.
     */
    public static ArrayList<Exam> loadExam(InputStream is) {
        ArrayList<Exam> list = new ArrayList<Exam>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            Exam exam = null;
            ArrayList<String> options = new ArrayList<String>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("exam".equals(tag)) {
                        exam = new Exam();
                        options.clear();
                    } else if ("type".equals(tag)) {
                        exam.setType(parser.nextText());
                    } else if ("title".equals(tag)) {
                        exam.setTitle(parser.nextText());
                    } else if ("option".equals(tag)) {
                        options.add(parser.nextText());
                    } else if ("result".equals(tag)) {
                        exam.setResult(parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "exam".equals(tag)) {
                    exam.setOptions(options.toArray(new String[options.size()]));
                    if ("多选题".equals(exam.getType())) {
                        List<Integer> multiIndexes = new ArrayList<Integer>();
                        for (String letter : exam.getResult().split("@@")) {
                            multiIndexes.add(letter.trim().charAt(0) - 'A');
                        }
                        Collections.sort(multiIndexes);
                        exam.setMultiIndexes(multiIndexes);
                    } else if ("单选题".equals(exam.getType()) || "是非题".equals(exam.getType())) {
                        exam.setIndex(exam.getResult().trim().charAt(0) - 'A');
                    }
                    list.add(exam);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        return list;
    }

    private static void close(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
