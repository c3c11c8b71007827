package com.appyet.metadata;

public class MetadataModuleMedia {
    public long ModuleId;
    /**
     * "I" image, "V" video, "A" audio
     */
    public String Type;
    public String Title;
    public String MediaLink;
    public String ImgLink;
}
