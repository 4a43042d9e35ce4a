/*
 * Checks DataLoader against the bundled catelog.xml and an inline question file. It runs under
 * Robolectric so that the Android pull parser is available.
 */
package org.vv.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.vo.Catelog;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    @Test
    public void loadGivesBothKindsOfSubject() {
        // Relies on the real catalogue: two subjects. The first (dir jchl) has no files attribute
        // and so has null file names; the second has three comma-separated sub-files.
        ArrayList<Catelog> list = DataLoader.load();
        assertEquals(2, list.size());
        assertEquals("jchl", list.get(0).getDir());
        assertNull(list.get(0).getFileNames());
        assertEquals("内科护理学", list.get(1).getName());
        assertArrayEquals(new String[]{"呼吸系统", "循环系统", "消化系统"}, list.get(1).getFileNames());
    }

    /** index is the answer letter's position; multiIndexes are ascending whatever the order. */
    @Test
    public void loadExamDerivesTheAnswerPositions() {
        String xml = "<exams>"
                + "<exam><type>单选题</type><title>t1</title><option>a</option><option>b</option><option>c</option><result>C</result></exam>"
                + "<exam><type>多选题</type><title>t2</title><option>a</option><option>b</option><option>c</option><result>C@@A</result></exam>"
                + "<exam><type>是非题</type><title>t3</title><result>B</result></exam>"
                + "<exam><type>名词解释</type><title>t4</title><result>&lt;b&gt;x&lt;/b&gt;</result></exam>"
                + "</exams>";
        // Traced through the code: C gives 'C' - 'A' = 2. "C@@A" gives [2, 0], which is sorted to
        // [0, 2]. B gives 1.
        ArrayList<Exam> list = DataLoader.loadExam(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(4, list.size());
        assertEquals(2, list.get(0).getIndex());
        assertArrayEquals(new String[]{"a", "b", "c"}, list.get(0).getOptions());
        assertEquals(Arrays.asList(0, 2), list.get(1).getMultiIndexes());
        assertEquals(1, list.get(2).getIndex());
        // A question with no option tags gets an empty array, not null.
        assertEquals(0, list.get(2).getOptions().length);
        // The parser unescapes &lt;b&gt; into markup, and the fourth type gets neither index nor
        // multiIndexes.
        assertEquals("<b>x</b>", list.get(3).getResult());
    }
}
