// Stand-in for Firebase JobDispatcher (not served here): what a running job is given.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
