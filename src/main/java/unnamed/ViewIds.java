/*
 * Holds integer view ids as public static final fields in one class. Some are given inline and are
 * compile-time constants, which Java copies into every class that reads them and which can serve
 * as switch case labels; the rest are blank finals assigned in the static block, so they are read
 * from this class at run time after it is initialized and cannot serve as case labels.
 */
package unnamed;

/**
 * Widget resource IDs collected in one place.
 */
public final class ViewIds {

    // buttons
    public static final int btn_back;
    public static final int btn_edit;
    public static final int btn_left;
    public static final int btn_right;

    /**
     * Blank final like most fields here; its value comes from the static block below.
     */
    public static final int lab_page;

    public static final int lay_root;
    public static final int pdf_view;

    /**
     * Assigned inline, so this is a compile-time constant copied into each class that uses it;
     * changing it means recompiling those classes.
     */
    public static final int dlg_input = 2131296575;

    public static final int txt_content;
    public static final int txt_find;

    public static final int txt_name;
    public static final int txt_password;

    public static final int btn_remove;

    // radio buttons
    public static final int rad_copy;
    public static final int rad_group;
    public static final int rad_highlight;
    public static final int rad_strikeout;
    public static final int rad_underline;
    public static final int rad_squiggly;

    public static final int view_single;
    public static final int view_dual;
    public static final int view_vert;

    public static final int chk_show = 2131296481;

    public static final int seek_page;

    public static final int dlg_show_note = 2131296576;

    public static final int lab_subj = 2131296779;
    /**
     * Inline constant, even though lab_page of the same lab_ group is assigned in the static
     * block.
     */
    public static final int lab_content = 2131296777;
    public static final int txt_path;

    public static final int lst_outline;

    public static final int btn_select;

    public static final int btn_annot;

    public static final int btn_annot_line;
    public static final int btn_annot_rect;
    public static final int btn_annot_oval;
    public static final int btn_annot_ink;
    public static final int btn_annot_stamp;

    public static final int annot_combo;
    public static final int annot_text;

    public static final int txt_subj;

    // stamp image
    public static final int imageView1 = 2131296739;
    /**
     * The three stamp image ids are inline constants and run consecutively, each one more than the
     * previous.
     */
    public static final int imageView2 = 2131296740;
    public static final int imageView3 = 2131296741;

    public static final int btn_find;
    public static final int btn_goto;
    public static final int btn_outline;
    public static final int btn_view;
    public static final int btn_print;
    public static final int btn_perform;
    public static final int btn_annot_note;

    public static final int pdf_pager = 2131296897;

    public static final int btn_undo;
    public static final int btn_redo;

    public static final int pdf_nav;

    public static final int thumb_view;
    public static final int curl_view = 2131296508;

    static {
        // Each blank final declared above must be assigned exactly once here or the class fails to
        // compile; order inside the block does not matter because no assignment reads another
        // field.
        annot_combo = 2131296411;
        annot_text = 2131296412;
        btn_annot = 2131296436;
        btn_annot_ink = 2131296437;
        btn_annot_line = 2131296438;
        btn_annot_note = 2131296439;
        btn_annot_oval = 2131296440;
        btn_annot_rect = 2131296441;
        btn_annot_stamp = 2131296442;
        btn_back = 2131296446;
        btn_edit = 2131296450;
        btn_find = 2131296451;
        btn_goto = 2131296452;
        btn_left = 2131296453;
        btn_outline = 2131296460;
        btn_perform = 2131296461;
        btn_print = 2131296462;
        btn_redo = 2131296463;
        btn_remove = 2131296464;
        btn_right = 2131296465;
        btn_select = 2131296466;
        btn_undo = 2131296468;
        btn_view = 2131296469;
        lab_page = 2131296778;
        lay_root = 2131296783;
        lst_outline = 2131296851;
        pdf_nav = 2131296896;
        pdf_view = 2131296898;
        rad_copy = 2131296912;
        rad_group = 2131296913;
        rad_highlight = 2131296914;
        rad_squiggly = 2131296915;
        rad_strikeout = 2131296916;
        rad_underline = 2131296917;
        seek_page = 2131296988;
        thumb_view = 2131297038;
        txt_content = 2131297067;
        txt_find = 2131297068;
        txt_name = 2131297069;
        txt_password = 2131297070;
        txt_path = 2131297071;
        txt_subj = 2131297072;
        view_dual = 2131297128;
        view_single = 2131297132;
        view_vert = 2131297133;
    }
}
