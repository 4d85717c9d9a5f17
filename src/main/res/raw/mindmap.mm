<map version="0.9.0">
<node TEXT="Mind Map Viewer">
<node TEXT="Open a .mm file" POSITION="right">
<node TEXT="from a file manager"/>
<node TEXT="from a shortcut"/>
</node>
<node TEXT="Menu" POSITION="right" COLOR="#cc3300">
<node TEXT="Change size"/>
<node TEXT="Arrangement"/>
</node>
<node TEXT="Folded" POSITION="left" FOLDED="true">
<node TEXT="Hidden child"/>
</node>
<node TEXT="Drag to pan" POSITION="left"/>
</node>
</map>
