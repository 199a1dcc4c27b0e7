#!/usr/bin/env bash
# Builds the stand-in native libraries (stubs/native/<lib>/*.c) for this machine into
# target/native/lib<lib>.so. The JVM finds them through -Djava.library.path=target/native.
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
OUT=target/native
mkdir -p "$OUT"
for dir in stubs/native/*/; do
    lib=$(basename "$dir")
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$OUT/lib$lib.so" "$dir"*.c -lm -lpthread
    echo "built $OUT/lib$lib.so"
done
