/*
 * Lists bottom tab icons, each naming one file for the normal state and one for the selected
 * state.
 */
package com.velvara.property.entities;

import java.util.List;

/** Bottom tab icons. */
public class TabIconResponse {

    private List<TabIcon> list;

    public List<TabIcon> getList() {
        return list;
    }

    public static class TabIcon {
        private String tabcode;
        private String filename;
        /**
         * Pairs with filename; the two names are read separately, through their own getters.
         */
        private String selectedfilename;

        public String getFilename() {
            return filename;
        }

        public String getSelectedfilename() {
            return selectedfilename;
        }
    }
}
