#!/usr/bin/env python3
"""Rewrites build-excludes.txt: starts from the files that showed no error in a whole-tree compile
(a Maven log given as argument; without one, from the files that build-excludes.txt leaves out
now; new files and stubs/ too), then compiles the rest again and again, leaving out
each file that the Kotlin or Java compiler still reports, until the build compiles. Usage:
  python3 scripts/update-excludes.py [whole-tree-compile.log] [-Dout=DIR]"""
import os, re, shutil, subprocess, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)


def tree():
    # build-left-out.txt: files left out for good (README says why); they are never compiled
    left_out = [l.strip().rstrip('*').rstrip('/') for l in open('build-left-out.txt') if l.strip()]
    paths = (os.path.relpath(os.path.join(d, f), src) for src in ('src/main/java', 'stubs')
             for d, _, fs in os.walk(src) for f in fs)
    return sorted(p for p in paths if not any(p == o or p.startswith(o + '/') for o in left_out))


ERR = re.compile(r'^\[ERROR\] (?:e: )?(?:file://)?(\S+?\.(?:kt|java))[:\[]')
out = next((a[6:] for a in sys.argv[1:] if a.startswith('-Dout=')), top + '/target')
logs = [a for a in sys.argv[1:] if not a.startswith('-D')]


def failing(log):
    bad = set()
    for line in open(log, errors='replace'):
        m = ERR.match(line)
        if m:
            path = m.group(1)
            for marker in ('/src/main/java/', '/stubs/', '/src/'):
                if marker in path:
                    bad.add(path.split(marker, 1)[1])
                    break
    return bad


DECL = re.compile(r'^\s*(?:(?:public|private|internal|protected|abstract|open|sealed|data|final|static|enum|'
                  r'annotation|inline|value|inner)\s+)*(?:class|interface|object|typealias|enum|@interface)\s+([A-Za-z_][\w$]*)', re.M)


def class_needs(files):
    # for each file, the classes it imports or, in its own package, names; and for each class, the
    # files that declare it
    text, pkg, where = {}, {}, {}
    for p in files:
        src = 'stubs' if os.path.exists(os.path.join('stubs', p)) else 'src/main/java'
        t = text[p] = re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', ' ', open(os.path.join(src, p), errors='replace').read(), flags=re.S)
        m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
        pkg[p] = m.group(1) if m else ''
        names = DECL.findall(t) + ([os.path.basename(p)[:-3] + 'Kt'] if p.endswith('.kt') else [])
        for n in names:
            where.setdefault(pkg[p] + '.' + n, set()).add(p)
    needs = {}
    for p in files:
        needs[p] = set()
        imported = set()
        for imp, alias in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)(?:\s+as\s+(\w+))?', text[p], re.M):
            imported.add(alias or imp.rpartition('.')[2])
            while imp and imp not in where:
                imp = imp.rpartition('.')[0]
            if imp:
                needs[p].add(imp)
        needs[p] |= {pkg[p] + '.' + w for w in set(re.findall(r'(?<![\w$.])[A-Z][\w$]*', text[p]))
                     if w not in imported and pkg[p] + '.' + w in where}
    return needs, where


def doomed(needs, where, excluded):
    # a file that needs a class of a left-out file would only show up a round later (a Java file
    # many rounds later: javac runs only once Kotlin compiles): leave out at once each file that
    # needs a class that only left-out files declare
    doomed = set()
    while True:
        gone = excluded | doomed
        new = {p for p, ns in needs.items() if p not in gone and any(where[n] <= gone for n in ns)}
        if not new:
            return doomed
        doomed |= new


excluded = failing(logs[0]) if logs else set(open('build-excludes.txt').read().split())
files = tree()
needs, where = class_needs(files)
for round_no in range(1, 60):
    excluded |= doomed(needs, where, excluded)
    included = set(files) - excluded
    with open('build-excludes.txt', 'w') as f:
        f.writelines(p + '\n' for p in files if p in excluded)
    os.makedirs(out, exist_ok=True)
    shutil.rmtree(os.path.join(out, 'classes'), ignore_errors=True)  # no class of an earlier round may stand in
    log = os.path.join(out, 'excludes-round.log')
    rc = subprocess.call('mvn -B -o compile -Dout=%s > %s 2>&1' % (out, log), shell=True)
    shutil.copy(log, os.path.join(out, 'excludes-round-%d.log' % round_no))  # kept: which file made which fail
    bad = failing(log) - excluded
    print('round %d: %d files in, %d failing, rc=%d' % (round_no, len(included), len(bad), rc), flush=True)
    if rc == 0:
        break
    if not bad:
        sys.exit('the build fails with no file named (%d named, all left out already): see %s' % (len(failing(log)), log))
    excluded |= bad
