/*
 * Lets the user pick patient list sources from the server's list. setValues supplies earlier ids,
 * and init loads the sources and preselects those ids. After that, getValues and getDisplayText
 * read the list's selection. The sources map keeps reply order, so list row i matches the i-th id.
 */
package gov.va.med.hds.querytool.ui.editor;

import gov.va.med.hds.cd.m.IMumps;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editor of a patient selection: a list of the patient list sources the M server offers (call
 * PATIENT LIST SOURCES, one "id^name" line each), of which the user chooses any number.
 */
public class PatientSelectionEditor extends JPanel implements IRunnableEditorPanel {
    private static final String SOURCES_RPC_KEY = "PATIENT LIST SOURCES";

    private IMumps mumps;
    private List values = new ArrayList();
    private Map sources = new LinkedHashMap();
    private JList list;

    public PatientSelectionEditor(IMumps mumps) {
        super(new BorderLayout(0, 6));
        this.mumps = mumps;
    }

    public void setValues(List values) {
        // The list is copied, so later changes to the caller's list do not reach this editor.
        this.values = new ArrayList(values);
    }

    /** The chosen source ids; before init, the values set. */
    public List getValues() {
        if (null == list) {
            return values;
        }
        List chosen = new ArrayList();
        int[] selected = list.getSelectedIndices();
        // After init, an id the server no longer offers is dropped, since only selected rows come
        // back.
        List ids = new ArrayList(sources.keySet());
        for (int i = 0; i < selected.length; i++) {
            chosen.add(ids.get(selected[i]));
        }
        return chosen;
    }

    public void init() throws Exception {
        sources.clear();
        String[] lines = mumps.callRPC(SOURCES_RPC_KEY).trim().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // The limit of 2 keeps a name that contains "^" whole, and a line with no "^" is
            // skipped; a repeated id replaces the name but keeps its first position.
            String[] source = lines[i].split("\\^", 2);
            if (2 == source.length) {
                sources.put(source[0], source[1]);
            }
        }
        // Clears earlier contents, so calling init again does not stack a second label and list.
        removeAll();
        list = new JList(sources.values().toArray());
        List ids = new ArrayList(sources.keySet());
        for (int i = 0; i < ids.size(); i++) {
            if (values.contains(ids.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(300, 200));
        add(new JLabel("Patients of the sources chosen (Ctrl+click for more than one):"), BorderLayout.NORTH);
        add(scroller, BorderLayout.CENTER);
    }

    public String getWindowHeader() {
        return "Patient Selection";
    }

    public String getDisplayText() {
        StringBuffer text = new StringBuffer();
        List chosen = getValues();
        for (int i = 0; i < chosen.size(); i++) {
            Object name = sources.get(chosen.get(i));
            // An id with no known name shows as itself: before init, sources is empty, so ids 5
            // and 9 read "5, 9"; once init names them WARD A and TEAM B, the same choice reads
            // "WARD A, TEAM B".
            text.append(0 == i ? "" : ", ").append(null == name ? chosen.get(i) : name);
        }
        return text.toString();
    }
}
