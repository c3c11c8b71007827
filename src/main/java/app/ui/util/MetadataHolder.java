package app.ui.util;

import com.appyet.context.ApplicationContext;

public class MetadataHolder {
    public final ApplicationContext appContext;

    public MetadataHolder(ApplicationContext appContext) {
        this.appContext = appContext;
    }
}
