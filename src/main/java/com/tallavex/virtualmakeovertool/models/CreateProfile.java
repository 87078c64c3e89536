package com.tallavex.virtualmakeovertool.models;

import com.google.gson.annotations.SerializedName;

/**
 * The profile that the updateUsers and updateCoverPhoto methods take, as Gson JSON of the
 * ProfileBean. The keys are those read back from the profile of "users" documents. Gson leaves
 * out what is not set, so a call changes only the fields set.
 */
public class CreateProfile {

    @SerializedName("profile")
    private ProfileBean profile;

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public static class ProfileBean {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("gender")
        private String gender;
        @SerializedName("user_photo")
        private String userPhoto;
        @SerializedName("cover_details")
        private CoverDetailsBean coverDetails;

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setCoverDetails(CoverDetailsBean coverDetails) {
            this.coverDetails = coverDetails;
        }

        /**
         * A cover chosen from the app's cover pictures: its picture and id.
         */
        public static class CoverDetailsBean {
            @SerializedName("cover_photo")
            private String coverPhoto;
            @SerializedName("cover_id")
            private String coverId;

            public void setCoverPhoto(String coverPhoto) {
                this.coverPhoto = coverPhoto;
            }

            public void setCoverId(String coverId) {
                this.coverId = coverId;
            }
        }
    }
}
