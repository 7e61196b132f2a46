#!/usr/bin/env bash
# Installs the Debian tools the build needs when they are missing: aapt and the framework resources it links against.
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
