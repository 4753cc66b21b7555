#!/usr/bin/env bash
# Starts the app under Robolectric: the launcher activity, or the activity class or intent
# action given first, with the key=value extras after it. Writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-}; [ $# -gt 0 ] && shift
extras=$(IFS=,; echo "$*")
mvn -B -q test -Dtest=start.Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.target="$target" -Dstart.extras="$extras"
