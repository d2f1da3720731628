#!/bin/sh
# Builds the app and runs its tests under Robolectric; extra arguments go to Maven.
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update
  apt-get install -y aapt android-framework-res unzip
fi
exec mvn -B test "$@"
