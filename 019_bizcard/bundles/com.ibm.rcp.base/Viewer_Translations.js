// The texts of the log and trace viewers (Log_Viewer.xml, Trace_Viewer.xml), by the id of the
// table heading that shows them; a translated copy of this file gives them in another language.
var viewerTranslations = { time: "Time", level: "Level", component: "Component", source: "Source", thread: "Thread", message: "Message" };

function translateHeadings() {
	for (var id in viewerTranslations) {
		var heading = document.getElementById(id);
		if (heading) {
			heading.textContent = viewerTranslations[id];
		}
	}
}
