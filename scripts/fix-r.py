#!/usr/bin/env python3
"""Adds back to the generated R classes the android attributes that Debian's framework-res is too old
to know (fix-aar-res.py takes them out of the styleables), with their ids on newer Android, which
Robolectric runs: a styleable's array stays sorted and its index fields follow it."""
import glob, re, sys

NEWER = {('ColorStateListItem', 'android_lStar'): 0x0101056b}
for path in glob.glob(sys.argv[1] + '/**/R.java', recursive=True):
    text = open(path).read()
    for (styleable, attr), value in NEWER.items():
        m = re.search(r'public static final int\[\] %s\s*=\s*\{([^}]*)\};' % styleable, text)
        if not m or '%s_%s' % (styleable, attr) in text:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
        fields = {int(i): f for f, i in re.findall(r'public static final int %s_(\w+)\s*=\s*(\d+);' % styleable, text)}
        names = [fields[i] for i in range(len(ids))] + [attr]
        pairs = sorted(zip(ids + [value], names))
        text = text.replace(m.group(0), 'public static final int[] %s = {\n            %s\n        };' % (
            styleable, ', '.join('0x%08x' % i for i, _ in pairs)))
        text = re.sub(r'\n\s*public static final int %s_\w+\s*=\s*\d+;' % styleable, '', text)
        decl = ''.join('\n        public static final int %s_%s = %d;' % (styleable, n, k) for k, (_, n) in enumerate(pairs))
        text = text.replace('public static final int[] %s = {' % styleable, decl.strip() + '\n        public static final int[] %s = {' % styleable, 1)
    open(path, 'w').write(text)
