#!/usr/bin/env bash
# Starts the app in Robolectric, its host here (see src/test/java/com/welvavo/wnwxgjdz/AppStart.java): the first run's
# consent is accepted, the main screen's texts are printed and its picture saved to
# target/main-screen.png. Runs offline in a loopback-only network namespace, as the tests do.
set -euo pipefail
cd "$(dirname "$0")"
exec bash test.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
