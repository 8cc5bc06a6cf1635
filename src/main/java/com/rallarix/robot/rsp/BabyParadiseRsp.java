/*
 * Response whose payload is a tree: one tag class holds a list of named children, and each child
 * carries classify beans and album beans. Both nested types are non-static inner classes, so every
 * instance is tied to an enclosing BabyParadiseRsp and cannot be created with new outside one.
 * toString walks the tree by calling each nested toString, and it prints ret, msg and tagClass but
 * not cmd.
 */
package com.rallarix.robot.rsp;

import com.google.gson.annotations.SerializedName;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumClassifyBean;

import java.util.List;

public class BabyParadiseRsp extends BaseRsp {
    private BabyParadiseTagClass tagClass;

    public BabyParadiseTagClass getTagClass() {
        return tagClass;
    }

    public void setTagClass(BabyParadiseTagClass tagClass) {
        this.tagClass = tagClass;
    }

    @Override
    public String toString() {
        return "BabyParadiseRsp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", tagClass=" + tagClass +
                '}';
    }


    /**
     * Top node of the tree; it holds only the child list, which stays null if never set.
     */
    public class BabyParadiseTagClass{
        private List<BabyParadiseChildren> children;

        public List<BabyParadiseChildren> getChildren() {
            return children;
        }

        public void setChildren(List<BabyParadiseChildren> children) {
            this.children = children;
        }

        @Override
        public String toString() {
            return "BabyParadiseTagClass{" +
                    "children=" + children +
                    '}';
        }
    }


    public class BabyParadiseChildren{
        private String name;
        /**
         * Gson writes this key as albumClassifyBeanList but also reads a children key into it, so
         * a children array in the input fills classify beans, not further child nodes.
         */
        @SerializedName(alternate = "children", value = "albumClassifyBeanList")
        private List<AlbumClassifyBean> albumClassifyBeanList;

        /**
         * In the same way, a tags key in the input fills this album list.
         */
        @SerializedName(alternate = "tags", value = "albumList")
        private List<AlbumBean> albumList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AlbumClassifyBean> getAlbumClassifyBeanList() {
            return albumClassifyBeanList;
        }

        public void setAlbumClassifyBeanList(List<AlbumClassifyBean> albumClassifyBeanList) {
            this.albumClassifyBeanList = albumClassifyBeanList;
        }

        public List<AlbumBean> getAlbumList() {
            return albumList;
        }

        public void setAlbumList(List<AlbumBean> albumList) {
            this.albumList = albumList;
        }


        @Override
        public String toString() {
            return "BabyParadiseChildren{" +
                    "name='" + name + '\'' +
                    ", albumClassifyBeanList=" + albumClassifyBeanList +
                    ", albumList=" + albumList +
                    '}';
        }
    }
}
