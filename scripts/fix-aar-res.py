#!/usr/bin/env python3
"""Makes the libraries' res/ (unpacked from the AARs) readable by Debian's aapt tools against
its old (API 29) framework-res:
<id> tags and fraction <dimen>s become <item>s, material's <macro>s are written out where they are used,
an attribute that an earlier library already defines is defined once, and a styleable lists
each attribute once; folders for newer API levels than the framework-res are left out and
layouts may name an id before it is declared."""
import glob, os, re, shutil, sys
import xml.etree.ElementTree as ET

root = sys.argv[1]
# android attributes that the framework-res lacks; fix-r.py adds them back to the R classes
NEWER_ANDROID_ATTRS = {'android:lStar'}
ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
libs = sorted(glob.glob(os.path.join(root, '*', 'res')))
macros, trees = {}, {}
for res in libs:
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        tree = ET.parse(path)
        trees[path] = tree
        for el in list(tree.getroot()):
            if el.tag == 'macro':
                macros[el.get('name')] = (el.text or '').strip()
                tree.getroot().remove(el)
defined = set()
for res in libs:
    for path in sorted(glob.glob(os.path.join(res, 'values*', '*.xml'))):
        top = trees[path].getroot()
        for el in list(top):
            if el.tag == 'id':
                el.tag = 'item'; el.set('type', 'id'); el.text = None
            elif el.tag == 'dimen' and (el.text or '').endswith('%'):
                el.tag = 'item'; el.set('type', 'dimen')
            elif el.tag == 'attr' and el.get('format') or el.tag == 'attr' and len(el):
                if el.get('name') in defined:
                    top.remove(el)
                defined.add(el.get('name'))
            elif el.tag == 'declare-styleable':
                seen = set()
                for child in list(el):
                    if child.tag != 'attr':
                        continue
                    name = child.get('name')
                    if name in seen or name in NEWER_ANDROID_ATTRS:
                        el.remove(child)
                    elif name.startswith('android:'):
                        child.attrib.pop('format', None)
                    elif child.get('format') or len(child):
                        if name in defined and not name.startswith('android:'):
                            child.attrib.pop('format', None)
                            for sub in list(child):
                                child.remove(sub)
                        defined.add(name)
                    seen.add(name)
        trees[path].write(path, encoding='utf-8', xml_declaration=True)
pattern = re.compile(r'@macro/([\w.]+)')
for res in libs:
    for folder in glob.glob(os.path.join(res, '*-v[0-9]*')):
        if int(re.search(r'-v(\d+)', folder).group(1)) > 29:  # newer than Debian's framework-res
            shutil.rmtree(folder)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = pattern.sub(lambda m: macros[m.group(1)], text).replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
