/*
 * Holds the module list of the categories reply. Each ModuleEntity carries a code, a name, a class
 * name, two validate flags, an image file name and a show flag. Only filename and isShow have
 * setters, so those two are the only values callers can change once the object exists.
 */
package com.velvara.property.entities;

import java.util.List;

/** Home page module grid: the categories reply. */
public class CategoryEntity {

    /**
     * Null until filled, because nothing in this class creates the list.
     */
    private List<ModuleEntity> modules;

    public List<ModuleEntity> getModules() {
        return modules;
    }

    /** Serializable: the all-modules screen hands a tapped module back to the home tab. */
    public static class ModuleEntity implements java.io.Serializable {
        private String modulecode;
        private String modulename;
        private String classname;
        private String isLoginValidate;
        private String isvalidate;
        private String filename;
        private String isShow;

        public String getModulecode() {
            return modulecode;
        }

        public String getModulename() {
            return modulename;
        }

        public String getClassname() {
            return classname;
        }

        public String getIsLoginValidate() {
            return isLoginValidate;
        }

        public String getIsvalidate() {
            return isvalidate;
        }

        public String getFilename() {
            return filename;
        }

        public String getIsShow() {
            return isShow;
        }

        /**
         * The new file name goes with the module when it is serialized, since the field is not
         * transient.
         */
        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }
    }
}
