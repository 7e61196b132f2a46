#!/usr/bin/env bash
# Builds the app and runs all its tests: the Robolectric suite (Maven) and the page's test (Node).
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/tools.sh
mvn -B test
(cd src/test/js && npm ci --no-audit --no-fund --silent && node --test)
