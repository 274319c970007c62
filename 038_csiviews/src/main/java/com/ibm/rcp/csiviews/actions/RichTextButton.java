package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiviews.CSIViewsPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DxlImporter;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;
import lotus.domino.Stream;

class RichTextButton {
	   private static final Logger logger = Logger.getLogger(RichTextButton.class.getName());
	public String XmlConvert(String s){
		s = s.replace("&", "&amp;");   //must be done first to not interfere with earlier replaces
		s = s.replace("<",  "&lt;");
		s = s.replace(">",  "&gt;");
		return s;
	}
	String label
;	public RichTextButton(String buttonLabel) {
		label = buttonLabel;
	}
	public void AppendButton( RichTextItem sRti, Session session, Database db, String url, String version )
	{

		if (sRti != null)
		{
			Document dxlDoc = null;

			try {
				String currentUser = session.getCommonUserName();		
				currentUser = XmlConvert(currentUser);	
				Stream stream = session.createStream();

				stream.writeText( "<?xml version='1.0' encoding='ISO-8859-1'?>" );
				stream.writeText( "<!DOCTYPE document SYSTEM 'xmlschemas/domino_6_5.dtd'>" );
				stream.writeText( "<document xmlns='http://www.lotus.com/dxl' version='6.5' replicaid='"+db.getReplicaID()+"' form='Memo'>" );
				stream.writeText( "<item name='DocAuthor' authors='true' names='true'><text>"+currentUser+"</text></item>" );
				stream.writeText( "<item name='Body'><richtext>" );
				stream.writeText ( "<pardef id='1'/><par def='1'><button width='2in' widthtype='fitcontent' wraptext='true' edge='rounded' bgcolor='system'>" );
				stream.writeText( label );
				stream.writeText( "<code event='click'>" +
				"<formula>@If(@TextToNumber(@Version)" +
				">=391" +
				";@ExecutePluginAction(\"com.ibm.common.services.notes.calendar.AddCalendarAction\" ; \"true\";\"acctype=" + 
				version + "\";\"url=" );
				stream.writeText( url );
				stream.writeText( " \");@Prompt([ok]; \"Information\"; \" " + CSIViewsPlugin.getResourceString("str.fedcal.emailto.version.err") + " \"));" );
				stream.writeText( "</formula></code> " );
				stream.writeText( "</button></par></richtext></item></document>" );

				// Import the DXL as a temporary document holding the button.
				DxlImporter importer = session.createDxlImporter();
				importer.setReplicaRequiredForReplaceOrUpdate( false );
				importer.setDocumentImportOption( 2 );
				importer.importDxl( stream, db );

				// Extract the button
				dxlDoc = db.getDocumentByID( importer.getFirstImportedNoteID() );
				sRti.appendRTItem( (RichTextItem) dxlDoc.getFirstItem("Body") );

				dxlDoc.removePermanently(true);		
			} catch (NotesException e) {
				if (logger.isLoggable(Level.WARNING))
				{	
					String errorMsg = CSIViewsPlugin.getResourceString("str.fedcal.emailto.exception");
					logger.logp(Level.WARNING,getClass().getName(),"run",errorMsg,e);
				}		


			}
		}

	}
}
