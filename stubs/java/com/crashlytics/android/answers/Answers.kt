// Stand-in for Answers (com.crashlytics.sdk.android:answers, not served): a kit that records nothing.
package com.crashlytics.android.answers

import io.fabric.sdk.android.Kit

class Answers : Kit()
