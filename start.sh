#!/usr/bin/env bash
# Starts the stub school server and the app under Robolectric, from the launcher, and prints the
# first screen. With a user name and password it signs in and prints the home screen too:
#   ./start.sh                      ./start.sh ravi.kumar bus101
set -euo pipefail
cd "$(dirname "$0")"
args=()
if [ $# -ge 2 ]; then args=(-Dlaunch.user="$1" -Dlaunch.password="$2"); fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}" 2>&1 \
    | grep -vE '^POST |^GET |responsee|^Get_Student|^\{|Invalid ID|WARN: Android SDK'
