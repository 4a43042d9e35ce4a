/*
 * Adds a question to the favourites XML by reading back every question already stored, appending
 * the new one and rewriting the whole file. The writer uses the same
 * exams/exam/type/title/option/result layout that DataLoader.loadExam parses, so the answer
 * positions are not stored and are derived again on the next read.
 */
package org.vv.business;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.vv.data.DataLoader;
import org.vv.vo.Exam;

/**
 * Keeps the favourite questions in one file, written in the question files' own format so that
 * DataLoader.loadExam reads it back.
 */
public class FavoriteUtils {

    /**
     * Appends the question to the file, creating the file when it is missing.
     */
    public void addFavorite(File file, Exam exam) {
        try {
            ArrayList<Exam> list = new ArrayList<Exam>();
            // The old entries must be read before the output stream is opened, because opening it
            // empties the file. loadExam also closes this input stream.
            if (file.exists()) {
                list = DataLoader.loadExam(new FileInputStream(file));
            }
            // Nothing checks for duplicates, so a question added twice is stored twice.
            list.add(exam);
            FileOutputStream os = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", null);
            serializer.startTag(null, "exams");
            for (Exam favorite : list) {
                serializer.startTag(null, "exam");
                writeText(serializer, "type", favorite.getType());
                writeText(serializer, "title", favorite.getTitle());
                for (String option : favorite.getOptions()) {
                    writeText(serializer, "option", option);
                }
                writeText(serializer, "result", favorite.getResult());
                serializer.endTag(null, "exam");
            }
            serializer.endTag(null, "exams");
            serializer.endDocument();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text in one element, e.g. tag "title" and text "t1" give <title>t1</title>.
     */
    private void writeText(XmlSerializer serializer, String tag, String text) throws IOException {
        serializer.startTag(null, tag);
        serializer.text(text);
        serializer.endTag(null, tag);
    }
}
