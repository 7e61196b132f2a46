#!/usr/bin/env bash
# Starts the app in its host (Robolectric) and prints the screen it rests on; the PNG goes to build/app/target/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/tools.sh
# Real drawing for the PNG needs Robolectric's native graphics, which it ships for x86_64 Linux only.
mode=LEGACY; [ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dgraphics.mode=$mode
