package com.tallavex.virtualmakeovertool.models;

/**
 * The cover that updateCoverPhoto takes from RepositionActivity, as Gson JSON:
 * {"cover_details":{"cover_photo":name,"coordinate":{"x","y","width","height"}}}, the part of the
 * image (in its pixels) that the profile shows. Gson leaves out a cover_photo that is not set.
 */
public class CoverImageModel {

    private CoverDetailsBean cover_details;

    public CoverDetailsBean getCover_details() {
        return cover_details;
    }

    public void setCover_details(CoverDetailsBean cover_details) {
        this.cover_details = cover_details;
    }

    public static class CoverDetailsBean {
        private String cover_photo;
        private CoordinateBean coordinate;

        public void setCover_photo(String cover_photo) {
            this.cover_photo = cover_photo;
        }

        public void setCoordinate(CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public static class CoordinateBean {
            private int x;
            private int y;
            private int width;
            private int height;

            public void setX(int x) {
                this.x = x;
            }

            public void setY(int y) {
                this.y = y;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
