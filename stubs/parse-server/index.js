// The real Parse Server (npm parse-server) on local PostgreSQL, for the game's ParseX calls.
// Its push adapter is the stand-in for the push service: no device can be reached here, so each
// push is appended to push.log (channels, data, installations) and reported sent.
const fs = require('fs');
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const env = process.env;
const APP_ID = env.PARSE_APP_ID || 'wildsequence';
const CLIENT_KEY = env.PARSE_CLIENT_KEY || 'wildsequence-client';
const MASTER_KEY = env.PARSE_MASTER_KEY || 'wildsequence-master';
const PORT = env.PARSE_PORT || 1337;
const PUSH_LOG = env.PUSH_LOG || path.join(__dirname, 'push.log');

const pushAdapter = {
  getValidPushTypes: () => ['android'],
  send(body, installations) {
    const entry = { channels: [...new Set(installations.flatMap(i => i.channels || []))], data: body.data,
      installations: installations.map(i => i.installationId) };
    fs.appendFileSync(PUSH_LOG, JSON.stringify(entry) + '\n');
    return Promise.resolve(installations.map(device => ({ device, transmitted: true })));
  },
};

async function main() {
  const server = new ParseServer({
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    masterKeyIps: ['0.0.0.0/0', '::/0'],
    databaseURI: env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
    serverURL: `http://localhost:${PORT}/parse`,
    allowClientClassCreation: true,
    push: { adapter: pushAdapter },
    // The old Android SDK sets a deviceToken only after GCM registration, which has no service
    // here; push goes only to installations that have one.
    cloud: Parse => Parse.Cloud.beforeSave(Parse.Installation, req => {
      if (!req.object.get('deviceToken')) req.object.set('deviceToken', 'none-' + req.object.get('installationId'));
    }),
  });
  await server.start();
  const app = express();
  // The Android SDK sends client pushes with the client key; Parse Server wants the master key.
  app.post('/parse/push', (req, res, next) => { req.headers['x-parse-master-key'] = MASTER_KEY; next(); });
  app.use('/parse', server.app);
  app.listen(PORT, () => console.log(`parse-server on ${PORT}`));
}

main().catch(e => { console.error(e); process.exit(1); });
