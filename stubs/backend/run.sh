#!/usr/bin/env bash
# Starts the backend stand-in on its own, without building the app:
#   stubs/backend/run.sh [port] [catalog.json]      (port 0 or none: a free loopback port)
# It compiles stubs/backend/*.kt with the Kotlin compiler and libraries already in ~/.m2, then
# runs backend.Backend, which prints "backend listening on http://127.0.0.1:<port>/".
set -e
here="$(cd "$(dirname "$0")" && pwd)"
m2="${M2_REPO:-$HOME/.m2/repository}"
k="$m2/org/jetbrains/kotlin"; x="$m2/org/jetbrains/kotlinx"; v=2.0.21
compiler="$k/kotlin-compiler/$v/kotlin-compiler-$v.jar:$k/kotlin-stdlib/$v/kotlin-stdlib-$v.jar:$k/kotlin-script-runtime/$v/kotlin-script-runtime-$v.jar:$k/kotlin-reflect/$v/kotlin-reflect-$v.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$x/kotlinx-coroutines-core-jvm/1.7.3/kotlinx-coroutines-core-jvm-1.7.3.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar"
libs="$k/kotlin-stdlib/$v/kotlin-stdlib-$v.jar:$x/kotlinx-serialization-json-jvm/1.6.3/kotlinx-serialization-json-jvm-1.6.3.jar:$x/kotlinx-serialization-core-jvm/1.6.3/kotlinx-serialization-core-jvm-1.6.3.jar"
out="${TMPDIR:-/tmp}/backend-classes"
if [ ! -f "$out/backend/Backend.class" ] || [ -n "$(find "$here" -name '*.kt' -newer "$out/backend/Backend.class")" ]; then
  mkdir -p "$out"
  java -Xss64m -cp "$compiler" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect \
    -cp "$libs" -d "$out" "$here"/*.kt
fi
exec java -Dbackend.catalog="${2:-$here/catalog.json}" -cp "$out:$libs" backend.Backend "${1:-0}"
