package com.synefen.services.system.netflow;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本类描述的是 Flow Provider <br/>
 *
 */
public class FlowColumns implements BaseColumns {
    /**
     * content uri
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.synefen.providers.fmyNetworkFlowProvider" + "/"
            + "fmy_flow");

}
