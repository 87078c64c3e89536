/*
 * Pairs a pre-signed URL with an S3 file path name through plain getters and setters. toString
 * prints both under the label "ClassPojo", with "null" for an unset field.
 */
package com.tallavex.model;

public class MyPojo
{
    private String preSignedUrl;

    private String s3FilePathname;

    public String getPreSignedUrl ()
    {
        return preSignedUrl;
    }

    public void setPreSignedUrl (String preSignedUrl)
    {
        this.preSignedUrl = preSignedUrl;
    }

    public String getS3FilePathname ()
    {
        return s3FilePathname;
    }

    public void setS3FilePathname (String s3FilePathname)
    {
        this.s3FilePathname = s3FilePathname;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [preSignedUrl = "+preSignedUrl+", s3FilePathname = "+s3FilePathname+"]";
    }
}
