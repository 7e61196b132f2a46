#!/usr/bin/env bash
# Starts the app in its host (Robolectric) and prints the screen it rests on; the PNG goes to build/app/target/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/tools.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
